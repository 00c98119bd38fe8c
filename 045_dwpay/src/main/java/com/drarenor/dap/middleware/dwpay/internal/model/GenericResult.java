/*
 * Abstract base for results, carrying a request id and a ResponseMessage as plain mutable
 * properties; neither is validated or defaulted, so both start null.
 */
package com.drarenor.dap.middleware.dwpay.internal.model;

import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;

public abstract class GenericResult {

	private String requestId;
	
	private ResponseMessage response;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public ResponseMessage getResponse() {
		return response;
	}

	public void setResponse(ResponseMessage response) {
		this.response = response;
	}
	
}
