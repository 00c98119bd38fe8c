/*
 * Values naming what a rate limit is keyed by, plus UNDEFINED.
 */
package com.drarenor.dap.middle.cache.limiter.enums;

public enum RateLimitingDimensionEnum {
    TENANT,
    USER,
    SYS,
    IP,
    CUSTOM_PARAM,
    UNDEFINED
}
