/*
 * Runs a supplied action under the resilience4j rate limiter named mailFlowCtl. The limit takes
 * effect only when callers invoke the method through this Spring bean.
 */
package com.drarenor.dap.middleware.lmc.support;

import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsStdData;
import com.drarenor.dap.middleware.lmc.support.exception.LmcInternalException;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.function.Supplier;

import org.springframework.stereotype.Component;

/**
 * 限流帮助类
 */
@Component
public class RateLimiterHelper {


    /********************** 邮件报警限流配置 **********************/
    @RateLimiter(name = "mailFlowCtl")
    public EsStdData mailFlowCtl(Supplier<EsStdData> fn) {
        return fn.get();
    }

    EsStdData daasFlowCtlFallback(Supplier<EsStdData> f, Throwable ex) {

        // Rethrows any cause wrapped in LmcInternalException.
        throw new LmcInternalException("【daasFlowCtlFallback】", ex);
    }

}
