/*
 * Static entry point for token authentication, shared by the whole process. A property listener
 * keeps the intercept path patterns and the enabled flag in static fields, and setHandler
 * registers one handler. validate runs that handler only when isEnabled is true.
 * isNeedVerifyByRestApiPath is a separate path check and does not consult the enabled flag.
 */
package com.drarenor.dap.nest.infrastructure.authentication.token;

import com.drarenor.dap.nest.infrastructure.authentication.processor.DwAuthenticationUrlMatcher;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;

/**
 * 引入认证（token认证）服务
 */
public class DwTokenAuthentication {
    public static String KeyInterceptPaths = "dw.authentication.interceptPaths";
    public static String KeyEnabled = "dw.authentication.enabled";
    public static String InterceptPaths;
    public static boolean Enabled;

    static {
        DwPropertyListener.addAndRunCommonListener(() -> {
            InterceptPaths = DwProperty.get(KeyInterceptPaths, "/*");
            Enabled = DwProperty.getBoolean(KeyEnabled, false);
        });
    }

    /**
     * Holds a single handler; a later setHandler call replaces the earlier one for all callers.
     */
    private static DwTokenAuthenticationHandler handler;

    /**
     * 设置认证对象
     *
     * @param handler
     */
    @SuppressWarnings("rawtypes")
    public static void setHandler(DwTokenAuthenticationHandler handler) {
        DwTokenAuthentication.handler = handler;
    }

    @SuppressWarnings("rawtypes")
    public static DwTokenAuthenticationHandler getHandler() {
        return handler;
    }

    /**
     * 进行认证
     *
     * @throws Throwable
     */
    public static void validate() throws Throwable {
        // Checking isEnabled first means a missing handler or a disabled flag skips authentication
        // instead of failing on null.
        if (isEnabled()) {
            handler.apply();
        }
    }

    /**
     * 是否需要认证
     *
     * @param restApiPath
     * @return
     */
    public static boolean isNeedVerifyByRestApiPath(String restApiPath) {
        return DwAuthenticationUrlMatcher.isMatch(InterceptPaths, restApiPath);
    }

    /**
     * 是否拥有认证功能
     *
     * @return
     */
    public static boolean isEnabled() {
        return getHandler() != null && Enabled;
    }
}
