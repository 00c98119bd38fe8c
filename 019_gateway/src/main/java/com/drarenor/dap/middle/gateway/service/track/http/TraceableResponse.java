package com.drarenor.dap.middle.gateway.service.track.http;

import java.util.Map;

/**
 * http response
 */
public interface TraceableResponse {

   /**
	 * Get the HTTP status code.
	 * @return the status code
	 */
	int getStatus();

	/**
	 * Get the headers.
	 * @return the headers
	 */
	Map<String, String> getHeaders();

}
