package com.drarenor.dap.middleware.dwpay.common.comm;

import java.io.Closeable;
import java.io.IOException;

/**
 * A response of the payment service: its status and body, read when it arrived, and the HTTP
 * response, released by close. The app secret decrypts the body's data.
 */
public class ResponseMessage implements Closeable {

    private final Closeable httpResponse;
    private final int statusCode;
    /**
     * ServiceClient reads the whole body before any handler runs, so it stays readable after
     * close. It is null when the response had no body.
     */
    private final String content;
    private final String requestId;
    private String appSecret;

    public ResponseMessage(Closeable httpResponse, int statusCode, String content, String requestId) {
        this.httpResponse = httpResponse;
        this.statusCode = statusCode;
        this.content = content;
        this.requestId = requestId;
    }

    public boolean isSuccessful() {
        // Any 2xx status counts as success: 200 and 204 divide to 2, while 199 and 302 divide to 1
        // and 3.
        return statusCode / 100 == 2;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @Override
    public void close() throws IOException {
        // Releases the underlying HTTP response. The status, content and request id already held
        // remain readable.
        httpResponse.close();
    }
}
