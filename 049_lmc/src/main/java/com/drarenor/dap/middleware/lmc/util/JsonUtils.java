package com.drarenor.dap.middleware.lmc.util;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

/**
 * JSON helpers of LMC: the mapper that writes Elasticsearch documents, and classpath JSON files.
 */
public final class JsonUtils {

    /**
     * One mapper is shared by every call, so its settings must not be changed after it is created.
     */
    private static final ObjectMapper OBJECT_MAPPER = createObjectMapper();

    private JsonUtils() {
    }

    public static ObjectMapper createObjectMapper() {
        // Dates are written as ISO text rather than numbers, unknown properties are skipped when
        // reading, and null fields are left out of the written JSON.
        return new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public static String writeValueAsString(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            // Jackson's processing errors are IOExceptions, so every write failure arrives here
            // wrapped.
            throw new BusinessException("Json serialization exception.", e);
        }
    }

    public static <T> T readValue(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new BusinessException("Json deserialization exception.", e);
        }
    }

    /**
     * The "params" query parameter of the list calls: its JSON, or an empty object when absent.
     */
    public static <T> T readParams(String params, Class<T> type) {
        try {
            // A null or blank params is read as "{}", which gives an object with its default
            // values.
            return OBJECT_MAPPER.readValue(StringUtils.hasText(params) ? params : "{}", type);
        } catch (Exception e) {
            // Any failure, not only an IOException, is reported as FIELD_PARSING_FAILED naming
            // "params"; the cause is not passed on.
            throw new BusinessException(I18nError.FIELD_PARSING_FAILED, new Object[]{"params"});
        }
    }

    /**
     * Reads a JSON file from the class path, e.g. "static/templates/lmc_esplog.json".
     */
    public static JSONObject convertJsonFileToJson(String path) {
        try (InputStream in = new ClassPathResource(path).getInputStream()) {
            // The file is read as UTF-8. A missing file throws an IOException and is wrapped.
            return new JSONObject(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new BusinessException("Json file " + path + " cannot be read.", e);
        }
    }

    /**
     * The object at a dotted path, e.g. "indexParam.mappings".
     */
    public static JSONObject getJsonByNode(String path, JSONObject json) {
        JSONObject node = json;
        // Every name on the path must hold an object; a missing name or a value that is not an
        // object throws JSONException.
        for (String name : path.split("\\.")) {
            node = node.getJSONObject(name);
        }
        return node;
    }
}
