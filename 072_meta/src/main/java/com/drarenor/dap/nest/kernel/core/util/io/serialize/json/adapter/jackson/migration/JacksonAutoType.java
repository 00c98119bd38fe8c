package com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.migration;

import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.JaJacksonProcessor;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import lombok.SneakyThrows;

/**
 * JSON that keeps the class of each non-final value, so it reads back as it was written.
 */
public class JacksonAutoType {

    public static final JacksonAutoType Instance = new JacksonAutoType();

    /**
     * Each non-final value carries a property with its class name.
     */
    private final ObjectMapper mapper = JaJacksonProcessor.createObjectMapper()
            .activateDefaultTyping(LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);

    private JacksonAutoType() {
    }

    @SneakyThrows
    public String toString(Object value) {
        // Final values such as String carry no class name.
        return mapper.writeValueAsString(value);
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public <T> T toObject(String json) {
        // The class names in the JSON decide what comes back, so T must match what was written.
        return (T) mapper.readValue(json, Object.class);
    }
}
