/*
 * Names the five local caches. Each constant has one registered map in LocalCacheHolder and makes
 * up the text before "@" in purge messages.
 */
package com.drarenor.dap.middle.ram.support.cache;

public enum LocalCacheType {
    POLICY_BY_TARGET_ID,
    ROUTE_BY_POLICY_ID,
    ROUTE_BY_POLICY_TYPE,
    POLICY_BY_PATH,
    ROUTE_BY_APP
}
