/*
 * Turns a user token into an IamUser by POSTing a body-less JSON request to the IAM token-analyze
 * endpoint under the configured IAM base URI, with the token in a header. Any failure is reported
 * as a token-invalid error.
 */
package com.drarenor.dap.middleware.boot.service.remote.impl;

import com.drarenor.dap.middleware.boot.domain.EnvProperties;
import com.drarenor.dap.middleware.boot.service.remote.IamService;
import com.drarenor.dap.middleware.boot.service.remote.IamUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.ThirdCallException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@Service
public class IamServiceImpl implements IamService {

	/**
	 * Appended directly to the configured IAM URI, so a base URI ending in "/" would produce a
	 * double slash.
	 */
	private static final String ANALYZE = "/api/iam/v2/identity/token/analyze";

	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private EnvProperties envProperties;

	@Override
	public IamUser getIamUser(String userToken) {
		String url = envProperties.getIamUri() + ANALYZE;
        try {			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
			// The entity holds only headers, so the token is sent solely in the header.
			HttpEntity request = new HttpEntity(headers);
			return this.restTemplate.postForObject(url, request, IamUser.class);
		} catch (HttpStatusCodeException e) {
			// A 4xx or 5xx reply becomes ThirdCallException, which keeps the URL and the cause.
			throw new ThirdCallException(CommonErrorCode.USER_TOKEN_INVALID, url , e);
		} catch (Exception e) {
			// Other failures, such as connection or response-conversion errors, drop the cause but
			// keep the same token-invalid code.
			throw new BusinessException(CommonErrorCode.USER_TOKEN_INVALID);
		}

	}

}
