package com.drarenor.dap.middleware.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * JSON with the platform's one mapper setup: unknown properties ignored, dates as
 * {@code yyyy-MM-dd HH:mm:ss}.
 */
public final class JsonUtils {

    /**
     * One shared mapper is thread-safe once configured. Reconfiguring it at runtime would change
     * every caller's output.
     */
    private static final ObjectMapper MAPPER = createObjectMapper();

    private JsonUtils() {
    }

    public static ObjectMapper createObjectMapper() {
        JavaTimeModule time = new JavaTimeModule();
        // Explicit formatters write and read "yyyy-MM-dd HH:mm:ss" instead of the ISO form, so ISO
        // text with a "T" is rejected on read.
        time.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(DateUtils.DATE_TIME));
        time.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(DateUtils.DATE_TIME));
        time.addSerializer(LocalDate.class, new LocalDateSerializer(DateUtils.DATE));
        time.addDeserializer(LocalDate.class, new LocalDateDeserializer(DateUtils.DATE));
        time.addSerializer(LocalTime.class, new LocalTimeSerializer(DateUtils.TIME));
        time.addDeserializer(LocalTime.class, new LocalTimeDeserializer(DateUtils.TIME));
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(time);
        mapper.setDateFormat(new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN));
        // Jackson formats java.util.Date in UTC by default. Setting the JVM zone keeps Date text
        // in line with the LocalDateTime fields.
        mapper.setTimeZone(TimeZone.getDefault());
        // Dates are written as text, not as epoch numbers.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Empty beans are written as {} instead of failing.
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // JSON fields with no matching property are ignored instead of failing the read.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return mapper;
    }

    /**
     * A mapper that writes the class of each value, so values read back from Redis keep their type.
     */
    public static ObjectMapper createRedisObjectMapper() {
        ObjectMapper mapper = createObjectMapper();
        // ANY visibility reads and writes private fields, so classes without getters still
        // round-trip.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        // Non-final types get a type property naming their class; final types such as String stay
        // plain. JSON written this way needs this same setup to read back.
        mapper.activateDefaultTyping(LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.NON_FINAL,
                JsonTypeInfo.As.PROPERTY);
        return mapper;
    }

    public static String objToJson(Object obj) {
        return writeValue(obj);
    }

    public static String writeValue(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // Jackson's checked errors are rethrown as IllegalArgumentException, so callers need
            // no throws clause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T jsonToObj(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T jsonToObj(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T readValue(String json, Class<T> type) {
        return jsonToObj(json, type);
    }

    public static <T> T convertObj(Object obj, Class<T> type) {
        return MAPPER.convertValue(obj, type);
    }

    /**
     * The object's properties as a map, without the null ones.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> objToMap(Object obj) {
        // convertValue serializes first, so dates come out as formatted strings. A null obj gives
        // a null map, and the copy then throws NullPointerException.
        Map<String, V> map = new LinkedHashMap<>(MAPPER.convertValue(obj, Map.class));
        // Only top-level nulls are removed; nulls inside nested maps stay.
        map.values().removeIf(Objects::isNull);
        return map;
    }
}
