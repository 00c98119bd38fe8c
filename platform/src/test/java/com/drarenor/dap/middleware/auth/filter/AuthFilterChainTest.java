package com.drarenor.dap.middleware.auth.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DatePattern;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.InternalInfo;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The request filters in their registered order: context, exception handler, parameter check and
 * token authentication.
 */
class AuthFilterChainTest {

    private final DapEnv env = env(false);

    private AppAuthContext seen;

    private final HttpServlet servlet = new HttpServlet() {
        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) {
            seen = AppAuthContextHolder.getContext();
            resp.setStatus(200);
        }
    };

    @Test
    void userTokenSignsInAndABadOneIsAnswered401() throws Exception {
        MockHttpServletResponse ok = run(new Support(env), "/api/x", "good", null);
        assertEquals(200, ok.getStatus());
        assertEquals("u1", seen.getAuthoredUser().getUserId());
        assertNull(AppAuthContextHolder.getContext().getAuthoredUser(), "context is cleared after the request");

        seen = null;
        MockHttpServletResponse bad = run(new Support(env), "/api/x", "bad", null);
        assertNull(seen);
        assertEquals(401, bad.getStatus());
        JsonNode body = JsonUtils.createObjectMapper().readTree(bad.getContentAsString());
        assertEquals(CommonErrorCode.USER_TOKEN_INVALID.getErrorCode(), body.get("errorCode").asText());
        assertEquals(401, body.get("code").asInt());

        // refused by IAM, which answered with an error of its own
        MockHttpServletResponse remote = run(new Support(env), "/api/x", "remote", null);
        assertEquals(401, remote.getStatus());
        assertEquals(401, JsonUtils.createObjectMapper().readTree(remote.getContentAsString()).get("code").asInt());
    }

    @Test
    void loginRoutesAndRoutesTheSupportAllowsRunAnonymous() throws Exception {
        assertEquals(200, run(new Support(env), "/api/iam/v2/identity/login", "bad", null).getStatus());
        assertEquals("anonymous", seen.getAuthoredUser().getUserName());

        Support widened = new Support(env) {
            @Override
            public boolean allowAnonymous(String appName, String requestURI, boolean internal) {
                return super.allowAnonymous(appName, requestURI, internal) || "/api/iam/v2/identity/logout".equals(requestURI);
            }
        };
        assertEquals(200, run(widened, "/api/iam/v2/identity/logout", "bad", null).getStatus());
        assertEquals(401, run(new Support(env), "/api/iam/v2/identity/logout", "bad", null).getStatus());
    }

    @Test
    void olderFilterLetsEmcRunAnonymousOnATokenThatFails() throws Exception {
        DapEnv emc = new DapEnv();
        ReflectionTestUtils.setField(emc, "appName", "emc");
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/api/x");
        request.addHeader(DapHttpHeaders.USER_TOKEN.getHeader(), "bad");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MockFilterChain(servlet, new AppAuthContextFilter(emc), new DapExceptionHandlerFilter(emc),
                new com.drarenor.dap.middleware.auth.DapTokenAuthenticationFilter(authentication -> authentication, new Support(emc)))
                .doFilter(request, response);
        SecurityContextHolder.clearContext();
        assertEquals(200, response.getStatus());
        assertEquals("anonymous", seen.getAuthoredUser().getUserName());
    }

    @Test
    void missingAppTokenIsRejectedWhenTheSettingsRequireIt() throws Exception {
        MockHttpServletResponse response = run(new Support(env(true)), "/api/x", "good", null);
        assertEquals(500, response.getStatus());
        assertTrue(response.getContentAsString().contains(CommonErrorCode.APP_TOKEN_NONE.getErrorCode()));
    }

    @Test
    void signedInternalCallActsForItsUserAndATamperedOneDoesNot() throws Exception {
        AuthoredUser user = new AuthoredUser();
        user.setUserId("integration");
        user.setTenantId("99990000");
        InternalInfo info = new InternalInfo();
        info.setUser(user);
        info.setSys(new AuthoredSys("gmc"));
        info.setTimestamp(LocalDateTime.now().format(DatePattern.PURE_DATETIME_FORMATTER));
        info.setNonce(UUID.randomUUID().toString());
        info.setSign(SignUtils.signArgs(KeyConstant.OTHER, SignUtils.content(JsonUtils.objToMap(info), null, null)));

        assertEquals(200, run(new Support(env), "/api/x", null, JsonUtils.objToJson(info)).getStatus());
        assertTrue(seen.isInternal());
        assertEquals("integration", seen.getAuthoredUser().getUserId());
        assertEquals("gmc", seen.getAuthoredSys().getId());

        user.setTenantId("other");
        run(new Support(env), "/api/x", null, JsonUtils.objToJson(info));
        assertFalse(seen.isInternal());
        assertNull(seen.getAuthoredUser());
    }

    private MockHttpServletResponse run(DapSecuritySupport support, String uri, String userToken, String internalArgs)
            throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        if (userToken != null) {
            request.addHeader(DapHttpHeaders.USER_TOKEN.getHeader(), userToken);
        }
        if (internalArgs != null) {
            request.addHeader(DapHttpHeaders.AUTH_ARG.getHeader(), internalArgs);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        Filter[] filters = {new AppAuthContextFilter(support.getDapEnv()), new DapExceptionHandlerFilter(support.getDapEnv()),
                new DapParamCheckFilter(support), new DapTokenAuthenticationFilter(authentication -> authentication, support)};
        new MockFilterChain(servlet, filters).doFilter(request, response);
        SecurityContextHolder.clearContext();
        return response;
    }

    private static DapEnv env(boolean appTokenCheck) {
        DapEnv env = new DapEnv();
        ReflectionTestUtils.setField(env, "appName", "gmc");
        ReflectionTestUtils.setField(env, "appTokenCheck", appTokenCheck);
        return env;
    }

    /**
     * Token "good" is user u1; every other token is refused, "remote" as IAM refuses it.
     */
    static class Support implements DapSecuritySupport {

        private final DapEnv env;

        Support(DapEnv env) {
            this.env = env;
        }

        @Override
        public DapEnv getDapEnv() {
            return env;
        }

        @Override
        public String[] getWhiteList() {
            return new String[0];
        }

        @Override
        public List<String> getAppTokenWhiteList() {
            return Collections.singletonList("/env");
        }

        @Override
        public AuthoredUser getLoginUser(HttpServletRequest request, String userToken) {
            if ("remote".equals(userToken)) {
                throw new UnauthorizedException(StdError.of("IAM", "Unexpected", CommonErrorCode.UNEXPECTED, "/api/iam/v2/identity/token/analyze"),
                        "http://localhost:8081/api/iam/v2/identity/token/analyze", null);
            }
            if (!"good".equals(userToken)) {
                throw new UnauthorizedException(CommonErrorCode.USER_TOKEN_INVALID, userToken);
            }
            AuthoredUser user = new AuthoredUser();
            user.setUserId("u1");
            return user;
        }

        @Override
        public AuthoredSys getLoginSys(HttpServletRequest request, String appId) {
            return null;
        }

        @Override
        public void ramCheckV1(RequestInfo requestInfo) {
        }

        @Override
        public void ramCheckV2(HttpServletRequest request) {
        }

        @Override
        public AuthoredUser anonymous() {
            return AuthoredUser.anonymous();
        }
    }
}
