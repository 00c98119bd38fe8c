package com.drarenor.dap.middle.ram.support.web.condition;

/**
 * HTTP request methods of a route.
 */
public enum HttpMethod {

    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

    /**
     * The method of the given name, or null for null or an unknown name.
     */
    public static HttpMethod resolve(String method) {
        for (HttpMethod value : values()) {
            // Case-sensitive: "get" resolves to null, as does null.
            if (value.name().equals(method)) {
                return value;
            }
        }
        return null;
    }
}
