package com.drarenor.dap.middleware.omc.support.cache;

/**
 * Sequences kept in Redis for the order and pre-order codes.
 */
public interface RedisService {

    /**
     * Adds delta to the key and returns the new value; the key lives until the end of the month.
     */
    long incrementMonth(String key, long delta);

    /**
     * Adds delta to the key and returns the new value; the key lives until the end of the day.
     */
    long incrementDay(String key, long delta);
}
