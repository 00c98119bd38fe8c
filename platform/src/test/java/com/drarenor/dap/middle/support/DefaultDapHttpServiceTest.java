package com.drarenor.dap.middle.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withStatus;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

/**
 * Token analysis against IAM, as every application's token filter runs it.
 */
class DefaultDapHttpServiceTest {

    private static final String ANALYZE = "http://iam/api/iam/v2/identity/token/analyze/internal"
            + "?origin=external&appId=gmc&method=GET&path=/api/gmc/goods&ramVersion=v1";

    private final DefaultDapHttpService service = new DefaultDapHttpService();

    private MockRestServiceServer iam;

    @BeforeEach
    void setUp() {
        RestTemplate restTemplate = new RestTemplate();
        iam = MockRestServiceServer.bindTo(restTemplate).build();
        DapEnv env = new DapEnv();
        ReflectionTestUtils.setField(env, "appName", "gmc");
        ReflectionTestUtils.setField(env, "iamUri", "http://iam");
        ReflectionTestUtils.setField(env, "ramVersion", "v1");
        ReflectionTestUtils.setField(service, "dapEnv", env);
        ReflectionTestUtils.setField(service, "restTemplate", restTemplate);
    }

    @Test
    void analyzedTokenGivesTheUserAndAppAndIamsRefusalIsUnauthorized() {
        iam.expect(ExpectedCount.once(), requestTo(ANALYZE))
                .andExpect(header(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, "t1"))
                .andRespond(withSuccess("{\"sid\":5,\"userId\":\"u1\",\"tenantId\":\"99990000\",\"sys\":{\"id\":\"gmc\"}}",
                        MediaType.APPLICATION_JSON));
        iam.expect(ExpectedCount.once(), requestTo(ANALYZE))
                .andRespond(withStatus(HttpStatus.UNAUTHORIZED).contentType(MediaType.APPLICATION_JSON)
                        .body("{\"code\":401,\"errorCode\":\"21002\",\"message\":\"token expired\"}"));

        LoginInfo info = service.tokenAnalyze(request("t1"));
        assertEquals("u1", info.getAuthoredUser().getUserId());
        assertEquals("t1", info.getAuthoredUser().getToken());
        assertEquals("gmc", info.getSys().getId());

        UnauthorizedException e = assertThrows(UnauthorizedException.class, () -> service.tokenAnalyze(request("t2")));
        assertEquals("21002", e.getErrorCode());
        assertEquals("token expired", e.getMessage());
        iam.verify();
    }

    @Test
    void theIntegrationLogInSendsTheConfiguredPasswordHash() {
        ReflectionTestUtils.setField(service, "hash", "0A1B2C");
        iam.expect(ExpectedCount.once(), requestTo("http://iam/api/iam/v2/identity/login/internal"))
                .andExpect(jsonPath("$.passwordHash").value("0A1B2C"))
                .andRespond(withSuccess("{\"userId\":\"integration\",\"token\":\"t9\"}", MediaType.APPLICATION_JSON));

        assertEquals("t9", service.getUserToken("99990000"));
        iam.verify();
    }

    private static MockHttpServletRequest request(String token) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/gmc/goods");
        request.addHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);
        return request;
    }
}
