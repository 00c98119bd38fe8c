package com.drarenor.dap.middleware.dwpay.internal.model;

/**
 * Base of the requests the trade operations send; a request message keeps it as its original
 * request.
 */
public abstract class GenericRequest {
}
