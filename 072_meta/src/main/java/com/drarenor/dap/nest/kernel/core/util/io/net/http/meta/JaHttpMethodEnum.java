package com.drarenor.dap.nest.kernel.core.util.io.net.http.meta;

public enum JaHttpMethodEnum {
    /**
     * Names are sent as the HTTP method, so they must match it exactly.
     */
    GET, POST, PUT, DELETE
}
