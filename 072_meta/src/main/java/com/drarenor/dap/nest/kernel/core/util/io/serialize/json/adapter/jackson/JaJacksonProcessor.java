package com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;

public class JaJacksonProcessor {

    private JaJacksonProcessor() {
    }

    /**
     * Unknown properties are skipped, dates written as yyyy-MM-dd HH:mm:ss, the java.time module used when
     * present.
     */
    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Extra JSON fields are ignored, so newer senders do not break older readers.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A bean with no properties is written as {} instead of failing.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Registers modules found on the class path, so the class path decides which types are
        // supported.
        mapper.findAndRegisterModules();
        return mapper;
    }
}
