package com.drarenor.dap.middleware.util;

import cn.hutool.extra.servlet.ServletUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * The client's address, taking proxies' forwarding headers into account.
 */
public final class NetUtils {

    /**
     * Headers proxies put the original client address in, in the order they are read.
     */
    public static final String[] HEADERS = {"X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP",
            "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR"};

    private NetUtils() {
    }

    public static String getClientIP(HttpServletRequest request) {
        // Headers are tried in HEADERS order, so reordering them changes which address wins when
        // several are present.
        return ServletUtil.getClientIPByHeader(request, HEADERS);
    }
}
