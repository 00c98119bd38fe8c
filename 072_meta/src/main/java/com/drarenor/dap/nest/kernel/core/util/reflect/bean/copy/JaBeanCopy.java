package com.drarenor.dap.nest.kernel.core.util.reflect.bean.copy;

import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.JaJacksonProcessor;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JaBeanCopy {

    /**
     * Only setters fill the copy: a getter of a collection without setter is not called on the new bean.
     */
    @SuppressWarnings("deprecation")
    private static final ObjectMapper mapper = JaJacksonProcessor.createObjectMapper().configure(MapperFeature.USE_GETTERS_AS_SETTERS, false);

    private JaBeanCopy() {
    }

    /**
     * A copy through the bean's properties, nested objects and collections copied too.
     */
    public static <T> T cpDeep(Object source, Class<T> type) {
        // Goes through Jackson, so only properties it sees are copied; unknown ones are dropped,
        // not failed.
        return mapper.convertValue(source, type);
    }
}
