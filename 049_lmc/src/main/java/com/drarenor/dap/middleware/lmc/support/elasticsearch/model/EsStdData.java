package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

/**
 * Result type of the rate-limited calls of RateLimiterHelper.
 */
public class EsStdData {
}
