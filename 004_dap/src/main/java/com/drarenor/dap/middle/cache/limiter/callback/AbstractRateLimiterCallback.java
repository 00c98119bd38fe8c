/*
 * Base callback whose default reaction to a limited request is to throw
 * RequestNotPermittedException with the too-many-requests error code; subclasses may override
 * onRateLimited.
 */
package com.drarenor.dap.middle.cache.limiter.callback;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRateLimiterCallback implements RateLimiterCallback {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRateLimiterCallback.class);

    @Override
    public void onRateLimited() {
        throw new RequestNotPermittedException(CommonErrorCode.TOO_MANY_REQUESTS);
    }
}
