package com.drarenor.dap.middleware.iam.support.remote;

import org.springframework.web.client.RestClientResponseException;

/**
 * An error answer of a remote service, with its status and body.
 */
public class RemoteException extends RuntimeException {

    private final int status;

    private final String body;

    public RemoteException(int status, String body, Throwable cause) {
        // The whole body goes into the message, however long it is.
        super(String.format("remote call failed with status %d: %s", status, body), cause);
        this.status = status;
        this.body = body;
    }

    public static RemoteException create(RestClientResponseException e) {
        // The raw code is kept, so a status outside the HttpStatus enum still comes through.
        return new RemoteException(e.getRawStatusCode(), e.getResponseBodyAsString(), e);
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
