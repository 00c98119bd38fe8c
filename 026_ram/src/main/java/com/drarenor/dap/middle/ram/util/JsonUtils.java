package com.drarenor.dap.middle.ram.util;

import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * JSON serializers of the RAM Redis template and cache.
 */
public class JsonUtils {

    public static RedisSerializer<Object> getRedisSerializer() {
        // Untyped: values read back as maps and lists.
        return getRedisSerializer(false);
    }

    /**
     * @param typed write each value's class into the JSON, so that it reads back as that class
     *              (cache values); else values read back as maps and lists
     */
    public static RedisSerializer<Object> getRedisSerializer(boolean typed) {
        // A new serializer and object mapper on each call; nothing is shared between them.
        Jackson2JsonRedisSerializer<Object> serializer = new Jackson2JsonRedisSerializer<>(Object.class);
        serializer.setObjectMapper(typed ? com.drarenor.dap.middleware.util.JsonUtils.createRedisObjectMapper()
                : com.drarenor.dap.middleware.util.JsonUtils.createObjectMapper());
        return serializer;
    }
}
