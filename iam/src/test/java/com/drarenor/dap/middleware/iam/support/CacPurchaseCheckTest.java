package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.service.auth.impl.AppAuthCheckServiceImpl;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.impl.CacServiceImpl;
import com.drarenor.dap.middleware.support.DapHttpService;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

/**
 * The per-request app licence check: what the tenant bought is asked of CAC, and nothing passes
 * without CAC's yes.
 */
class CacPurchaseCheckTest {

    /**
     * requestTo compares the whole URL, so this must equal the stubbed CAC base URI plus the path
     * the service posts to, or no expectation matches.
     */
    private static final String CHECK = "http://cac.test/api/cac/v4/authorizations/tenant/user/goods/check";

    private MockRestServiceServer cac;

    private CommonCacheService commonCacheService;

    private AppAuthCheckServiceImpl check;

    @BeforeEach
    void setUp() {
        // a success is cached in Redis where the suite has it set up: each case starts uncached
        RedisUtils.delete(LoginUser.cacAuthKey("t1", "u1", "app1"));
        RestTemplate restTemplate = new RestTemplate();
        // The server is bound to the same RestTemplate the service is given. Every request is
        // checked against the expectations in order, and a request with none left fails the test.
        cac = MockRestServiceServer.bindTo(restTemplate).build();
        EnvProperties env = Mockito.mock(EnvProperties.class);
        Mockito.when(env.getCacUri()).thenReturn("http://cac.test");
        CacServiceImpl cacService = new CacServiceImpl();
        // These names must match the private field names of CacServiceImpl. A rename only shows up
        // when the test runs.
        ReflectionTestUtils.setField(cacService, "dapRetryRestTemplate", restTemplate);
        ReflectionTestUtils.setField(cacService, "envProperties", env);
        ReflectionTestUtils.setField(cacService, "dapHttpService", Mockito.mock(DapHttpService.class));
        commonCacheService = Mockito.mock(CommonCacheService.class);
        // The tenant holds app1, so the check goes on to ask CAC. The second test turns this off
        // to show that CAC is then not asked.
        Mockito.when(commonCacheService.existsBySysIdAndTenantId("app1", "t1")).thenReturn(true);
        Mockito.when(commonCacheService.getPlatformSysBySysId("app1")).thenReturn(Collections.singletonList("platform1"));
        check = new AppAuthCheckServiceImpl();
        ReflectionTestUtils.setField(check, "cacService", cacService);
        ReflectionTestUtils.setField(check, "commonCacheService", commonCacheService);
    }

    @Test
    void cacAnswersDecideTheApp() {
        // Only the first request has its body checked: tenant t1, goods code app1, the platform
        // apps from commonCacheService, and checkUserAuth true.
        cac.expect(requestTo(CHECK)).andExpect(method(HttpMethod.POST))
                .andExpect(jsonPath("$.tenantId").value("t1")).andExpect(jsonPath("$.goodsCode").value("app1"))
                .andExpect(jsonPath("$.platformApps[0]").value("platform1")).andExpect(jsonPath("$.checkUserAuth").value(true))
                .andRespond(withSuccess("{\"success\":false,\"noAuthType\":\"noPurchase\"}", MediaType.APPLICATION_JSON));
        // There is one answer per auth() call, taken in order: noPurchase gives AppNone, expired
        // gives AppExpired, noAuthorization gives AppNoneUser, and success gives AppOk.
        cac.expect(requestTo(CHECK))
                .andRespond(withSuccess("{\"success\":false,\"noAuthType\":\"expired\"}", MediaType.APPLICATION_JSON));
        cac.expect(requestTo(CHECK))
                .andRespond(withSuccess("{\"success\":false,\"noAuthType\":\"noAuthorization\"}", MediaType.APPLICATION_JSON));
        // The success comes last because a success is cached under the key cleared in setUp. A
        // cached success could answer the later calls without asking CAC, which would leave
        // expectations unmet.
        cac.expect(requestTo(CHECK))
                .andRespond(withSuccess("{\"success\":true,\"tenantId\":\"t1\",\"expiredDateTime\":\"2999-01-01 00:00:00\"}", MediaType.APPLICATION_JSON));

        assertThat(auth().getAuthType()).isEqualTo(AuthType.AppNone);
        assertThat(auth().getAuthType()).isEqualTo(AuthType.AppExpired);
        assertThat(auth().getAuthType()).isEqualTo(AuthType.AppNoneUser);
        assertThat(auth().getAuthType()).isEqualTo(AuthType.AppOk);
        // Fails if any expected request was never sent.
        cac.verify();
    }

    @Test
    void noAnswerFromCacRefusesAndAnAppNotBoughtIsNotAsked() {
        // A server error from CAC must end in a refusal, never in a pass.
        cac.expect(requestTo(CHECK)).andRespond(withServerError());
        assertThatThrownBy(this::auth).isInstanceOf(UnauthorizedException.class);

        // With only one expectation set, a second request to CAC would fail this test. So AppNone
        // here comes from the tenant not holding the app, without asking CAC.
        Mockito.when(commonCacheService.existsBySysIdAndTenantId("app1", "t1")).thenReturn(false);
        assertThat(auth().getAuthType()).isEqualTo(AuthType.AppNone);
        cac.verify();
    }

    private AuthResult auth() {
        // Always app1, tenant t1 and user u1, the same parts as the cache key cleared in setUp.
        return check.getAppAuth(false, "app1", "t1", "u1");
    }
}
