/*
 * Single no-argument hook for reacting to a rate-limited request.
 */
package com.drarenor.dap.middle.cache.limiter.callback;

public interface RateLimiterCallback {

    void onRateLimited();

}
