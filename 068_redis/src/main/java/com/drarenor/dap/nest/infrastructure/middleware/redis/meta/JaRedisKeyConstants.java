/*
 * Defines the property key "dw.redis.type" under the name AdapterType.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.meta;

public interface JaRedisKeyConstants {
    public static final String AdapterType = "dw.redis.type";
}
