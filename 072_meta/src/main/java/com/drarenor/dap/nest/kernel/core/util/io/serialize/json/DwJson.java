package com.drarenor.dap.nest.kernel.core.util.io.serialize.json;

import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.JaJacksonProcessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;

import lombok.SneakyThrows;

public class DwJson {

    /**
     * One mapper shared by all calls; a configured ObjectMapper is thread-safe.
     */
    private static final ObjectMapper mapper = JaJacksonProcessor.createObjectMapper();

    private DwJson() {
    }

    /**
     * @return null for null or empty JSON
     */
    @SneakyThrows
    public static <T> T toObject(String json, Class<T> type) {
        return null == json || json.isEmpty() ? null : mapper.readValue(json, type);
    }

    @SneakyThrows
    public static <T> T toObject(String json, Type type) {
        // Type can carry generics such as List<Foo>, which a Class cannot.
        return null == json || json.isEmpty() ? null : mapper.readValue(json, mapper.constructType(type));
    }

    @SneakyThrows
    public static String toString(Object value) {
        // null is written as the text null.
        return mapper.writeValueAsString(value);
    }
}
