package com.drarenor.dap.middle.gateway.service.track.http;

import java.net.URI;
import java.util.Map;

/**
 * Request view captured by HttpTrack; headers are flattened to one value per name.
 */
public interface TraceableRequest {

	/**
	 * Get the HTTP method.
	 * @return the HTTP method
	 */
	String getMethod();

	/**
	 * Get the request URI.
	 * @return the request URI.
	 */
	URI getUri();

	/**
	 * Get the request headers.
	 * @return the request headers
	 */
	Map<String, String> getHeaders();

	/**
	 * Get the remote address.
	 * @return the remote address.
	 */
	String getRemoteAddress();

}
