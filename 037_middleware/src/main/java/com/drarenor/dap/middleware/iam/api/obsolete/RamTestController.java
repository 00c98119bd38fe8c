/*
 * Forwards a policy object received on a GET endpoint to the RAM service's test endpoint as a JSON
 * POST. The call carries a user token for the caller's tenant, and RAM's response body is returned
 * unchanged.
 */
package com.drarenor.dap.middleware.iam.api.obsolete;

import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.support.DapHttpService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
public class RamTestController {

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private DapHttpService dapHttpService;

    @Autowired
    private RestTemplate restTemplate;

    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    @GetMapping("/api/iam/v2/test")
    public StdData<?> test(PolicyVO data, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The target is built from the configured RAM base URI plus a fixed path.
        String uri = envProperties.getRamUri() + "/api/ram/v2/test";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The outbound call is authenticated with a token obtained for the caller's tenant sid
        // rather than with the incoming request's credentials.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, dapHttpService.getUserToken(authoredUser.getTenantSid()));
        HttpEntity<PolicyVO> request = new HttpEntity<>(data, headers);
        // The call goes through the dapRetryRestTemplate bean, not the plain restTemplate field.
        // The response body is typed as StdData<AuthoredUser>.
        ResponseEntity<StdData<AuthoredUser>> response = dapRetryRestTemplate.exchange(uri, HttpMethod.POST, request,
                new ParameterizedTypeReference<StdData<AuthoredUser>>(){});
        // RAM's StdData body is passed straight back, so its code and message reach the client
        // as-is.
        return response.getBody();
    }
}
