/*
 * Turns an access token into an open id and may throw Jackson's JsonProcessingException.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.fasterxml.jackson.core.JsonProcessingException;

public interface ServiceCloudRemoteService {

    String getOpenId(String accessToken) throws JsonProcessingException;

}
