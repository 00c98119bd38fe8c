package com.drarenor.dap.middleware.dwpay.common.comm;

import java.util.ArrayList;
import java.util.List;

/**
 * What one send runs besides the request itself: the handlers applied to its response, in the
 * order they were added.
 */
public class ExecutionContext {

    private final List<ResponseHandler> responseHandlers = new ArrayList<>();

    /**
     * No null or duplicate check; a handler added twice runs twice.
     */
    public void addResponseHandler(ResponseHandler handler) {
        responseHandlers.add(handler);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ResponseHandler> getResponseHandlers() {
        return responseHandlers;
    }
}
