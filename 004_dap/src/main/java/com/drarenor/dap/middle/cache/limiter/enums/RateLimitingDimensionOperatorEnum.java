/*
 * AND or OR, for combining several rate limiting dimensions.
 */
package com.drarenor.dap.middle.cache.limiter.enums;

public enum RateLimitingDimensionOperatorEnum {
    AND,
    OR
}
