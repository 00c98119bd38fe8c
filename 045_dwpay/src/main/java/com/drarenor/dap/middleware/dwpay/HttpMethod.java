package com.drarenor.dap.middleware.dwpay;

/**
 * The SDK's own method set, separate from Spring's HttpMethod.
 */
public enum HttpMethod {
    GET, POST
}
