package com.drarenor.dap.middleware.autoconfigure.web.client;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Retries an outgoing call up to three times when the connection fails, and a request already
 * sent only when it is idempotent.
 */
public class DapHttpRequestRetryHandler extends DefaultHttpRequestRetryHandler {

    public DapHttpRequestRetryHandler() {
        // Three retries after the first try; false keeps sent requests that are not idempotent
        // from being retried.
        super(3, false);
    }
}
