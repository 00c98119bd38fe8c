package com.drarenor.dap.middle.ram;

import com.drarenor.dap.middle.autoconfigure.config.RamCoreConfiguration;
import com.drarenor.dap.middle.autoconfigure.config.RamRedisConfiguration;
import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.domain.enums.ApiPolicyCategory;
import com.drarenor.dap.middle.ram.domain.enums.ApiPolicyType;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.GrantPolicy;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckService;
import com.drarenor.dap.middle.ram.service.base.RamGrantCrudService;
import com.drarenor.dap.middle.ram.service.base.RamGrantPolicyCrudService;
import com.drarenor.dap.middle.ram.service.base.RamPolicyCrudService;
import com.drarenor.dap.middle.ram.service.base.RamPolicyRouteCrudService;
import com.drarenor.dap.middle.ram.service.base.RamRouteCrudService;
import com.drarenor.dap.middle.ram.service.core.RamAccessService;
import com.drarenor.dap.middle.ram.service.core.RamCacheService;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.support.DapHttpService;

import java.util.UUID;

import javax.servlet.Filter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.context.assertj.AssertableApplicationContext;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.http.MediaType;
import org.springframework.mock.http.client.MockClientHttpRequest;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.endsWith;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

/**
 * The embedded RAM on the local MariaDB and Redis: its policies decide requests through the filters
 * and services the configuration registers.
 */
class RamCoreTest {

    /**
     * The run's own eight-character id keeps its apps, policies, routes and grants apart from
     * earlier runs on the shared local database, which no test clears.
     */
    private final String id = UUID.randomUUID().toString().substring(0, 8);

    /**
     * One value serves as the application name, the app header and the path segment, so each run's
     * routes sit under their own "/api/ram<id>/".
     */
    private final String app = "ram" + id;

    /**
     * Every test gets a fresh context on the local MariaDB and Redis. The RestTemplate is
     * registered under the name "dapRetryRestTemplate" so a test can fetch it by that name and
     * bind a MockRestServiceServer to it.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, MybatisAutoConfiguration.class,
                    RedisAutoConfiguration.class, DapRedisAutoConfiguration.class, RamRedisConfiguration.class,
                    RamCoreConfiguration.class))
            .withBean(DapEnv.class)
            .withBean("dapRetryRestTemplate", RestTemplate.class, RestTemplate::new)
            // IAM's log-in of the manager tenant's integration user, which calls without a user's token carry
            .withBean(DapHttpService.class, () -> when(mock(DapHttpService.class).getUserToken("99990000")).thenReturn("integration-token").getMock())
            .withPropertyValues("spring.application.name=" + app, "dap.middleware.ram.enabled=true",
                    "dap.middleware.cac.uri=http://cac", "dap.middleware.iam.uri=http://iam",
                    "spring.datasource.url=jdbc:mysql://localhost:3306/platform?createDatabaseIfNotExist=true",
                    "spring.datasource.username=root", "spring.redis.host=localhost", "spring.redis.client-type=jedis");

    /**
     * The filters read the caller from the thread-bound context that call() sets, so it is cleared
     * to keep one test's user from reaching the next.
     */
    @AfterEach
    void clearContext() {
        AppAuthContextHolder.clearContext();
    }

    @Test
    void pathPolicyAllowsListedRoutesDeniesTheRestAndSeesChangesOncePurged() {
        runner.run(context -> {
            // An allow-list policy lets through only the method and path patterns linked to it.
            long allowList = policy(context, app, "allow", PolicyType.AllowList.name(), 0);
            link(context, allowList, route(context, app, "GET", "/api/" + app + "/items/{id}"));
            Filter filter = filter(context, "ramAccessCheckRegistration");

            // The "{id}" template matches the concrete "7".
            assertThatCode(() -> call(filter, "GET", "/api/" + app + "/items/7", null, null)).doesNotThrowAnyException();
            // The same path with a method that is not listed is refused.
            assertThatThrownBy(() -> call(filter, "POST", "/api/" + app + "/items/7", null, null))
                    .isInstanceOf(UnauthorizedException.class).hasMessageContaining("no policy allows");

            // A link added in the database is not seen by the filter while the cached policy
            // routes stand.
            long added = route(context, app, "POST", "/api/" + app + "/items/{id}");
            link(context, allowList, added);
            assertThatThrownBy(() -> call(filter, "POST", "/api/" + app + "/items/7", null, null))
                    .as("cached until purged").isInstanceOf(UnauthorizedException.class);
            // Announcing the changed link drops the cached entry. The reload can land later, so
            // the loop polls for up to 5 seconds in 50 ms steps.
            context.getBean(RamCacheService.class).policyRouteChange(allowList, added);
            long until = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < until && !passes(filter, "POST", "/api/" + app + "/items/7")) {
                Thread.sleep(50);
            }
            // This is checked once more after the loop so that a timeout fails here with an
            // assertion.
            assertThat(passes(filter, "POST", "/api/" + app + "/items/7")).isTrue();
        });
    }

    @Test
    void purchaseCheckDeniesUnboughtAppsAndUngrantedUsersSaveForTheirNoAuthPolicies() {
        runner.run(context -> {
            // The expectation order is ignored because each call may ask either URL. Both URLs may
            // be asked any number of times, since every request through the filter can query CAC.
            MockRestServiceServer cac = MockRestServiceServer.bindTo(context.getBean("dapRetryRestTemplate", RestTemplate.class))
                    .ignoreExpectOrder(true).build();
            cac.expect(ExpectedCount.manyTimes(), requestTo(endsWith("/sys/platform/ids")))
                    .andRespond(withSuccess("{\"data\":[]}", MediaType.APPLICATION_JSON));
            cac.expect(ExpectedCount.manyTimes(), requestTo("http://cac/api/cac/v4/authorizations/tenant/user/goods/check"))
                    // the users here carry no token of their own: CAC is asked with the integration token
                    .andExpect(header(DapHttpHeaders.USER_TOKEN.getHeader(), "integration-token"))
                    // no tenants asked for: an empty list, which CAC reads (null ended there in an NPE)
                    .andExpect(jsonPath("$.tenants").isArray())
                    .andRespond(request -> withSuccess(((MockClientHttpRequest) request).getBodyAsString().contains("unbought")
                            ? "{\"success\":false,\"noAuthType\":\"noPurchase\"}"
                            : "{\"success\":false,\"noAuthType\":\"noAuthorization\"}", MediaType.APPLICATION_JSON)
                            .createResponse(request));
            long allowList = policy(context, app, "allow", PolicyType.AllowList.name(), 0);
            link(context, allowList, route(context, app, "GET", "/api/" + app + "/**"));
            // A NoAuthApp policy kept under RamConstant.APP, not under the test app, exempts
            // "/free" from the purchase check.
            link(context, policy(context, RamConstant.APP, "free" + id, PolicyType.NoAuthApp.name(), 0),
                    route(context, app, "GET", "/api/" + app + "/free"));
            Filter filter = filter(context, "ramAccessCheckRegistration");

            // The stub answers "noPurchase" when the body names an "unbought" system, which the
            // filter reports as code 411002.
            assertThatThrownBy(() -> call(filter, "GET", "/api/" + app + "/items", "t" + id, "unbought" + id))
                    .isInstanceOf(UnauthorizedException.class).hasFieldOrPropertyWithValue("code", 411002);
            // The exempt route passes even for a system the tenant has not bought.
            assertThatCode(() -> call(filter, "GET", "/api/" + app + "/free", "t" + id, "unbought" + id)).doesNotThrowAnyException();

            // A bought system whose user holds no authorization gets "noAuthorization", reported
            // as 411003.
            assertThatThrownBy(() -> call(filter, "GET", "/api/" + app + "/items", "t" + id, "bought" + id))
                    .isInstanceOf(UnauthorizedException.class).hasFieldOrPropertyWithValue("code", 411003);
            // A grant to the tenant-system pair, written "t<id>-bought<id>", of the NoAuthUser
            // policy lets this user through despite CAC's refusal.
            grant(context, RamConstant.APP, TargetType.TenantSys.name(), "t" + id + "-bought" + id,
                    policy(context, RamConstant.APP, PolicyType.NoAuthUser.name(), PolicyType.NoAuthUser.name(), 0));
            assertThatCode(() -> call(filter, "GET", "/api/" + app + "/items", "t" + id, "bought" + id)).doesNotThrowAnyException();
        });
    }

    @Test
    void authCheckFilterAsksTheApplicationUnlessTheRouteNeedsNoAuthorization() {
        // The stub AuthCheckService refuses every request with AppNoneUser, so only a route under
        // a NoAuthApp policy can pass.
        runner.withBean(AuthCheckService.class, () -> (result, user, sys) -> AuthResult.of(AuthType.AppNoneUser)).run(context -> {
            link(context, policy(context, RamConstant.APP, "free" + id, PolicyType.NoAuthApp.name(), 0),
                    route(context, app, "GET", "/api/" + app + "/free"));
            Filter filter = filter(context, "authCheckFilter");

            assertThatCode(() -> call(filter, "GET", "/api/" + app + "/free", "t" + id, "s" + id)).doesNotThrowAnyException();
            // The route has no NoAuthApp policy, so the application is asked and its AppNoneUser
            // surfaces as 411003.
            assertThatThrownBy(() -> call(filter, "GET", "/api/" + app + "/items", "t" + id, "s" + id))
                    .isInstanceOf(UnauthorizedException.class).hasFieldOrPropertyWithValue("code", 411003);
        });
    }

    @Test
    void apiRoutesOfAGroupNeedTheTenantsSubscription() {
        runner.run(context -> {
            // The ApiAuthBase policy in the ApiAuth category groups the open API routes.
            long group = policy(context, RamConstant.APP, "group" + id, ApiPolicyType.ApiAuthBase.name(), ApiPolicyCategory.ApiAuth.getCode());
            link(context, group, route(context, app, "POST", "/api/" + app + "/open/{name}"));
            // The subscription's policy id is SUBSCRIBE_POLICY_PREFIX followed by the group's sid.
            // It is granted to tenant "t<id>" alone.
            grant(context, RamConstant.APP, TargetType.Tenant.name(), "t" + id, policy(context, RamConstant.APP,
                    RamConstant.SUBSCRIBE_POLICY_PREFIX + group, "Subscribe", ApiPolicyCategory.ApiSubscribe.getCode()));
            RamAccessService access = context.getBean(RamAccessService.class);

            assertThatCode(() -> access.api(apiUser("t" + id))).doesNotThrowAnyException();
            // A tenant without the subscription grant is refused on the same route.
            assertThatThrownBy(() -> access.api(apiUser("other" + id))).isInstanceOf(UnauthorizedException.class);
        });
    }

    private ApiSubAccessUser apiUser(String tenantId) {
        ApiSubAccessUser user = new ApiSubAccessUser();
        user.setMethod("POST");
        // "/open/x" matches the group's "/open/{name}" route.
        user.setPath("/api/" + app + "/open/x");
        user.setTenantId(tenantId);
        return user;
    }

    /**
     * The registration bean is fetched by its name, and its filter is run directly with no servlet
     * container.
     */
    private static Filter filter(AssertableApplicationContext context, String name) {
        return context.getBean(name, FilterRegistrationBean.class).getFilter();
    }

    /**
     * Runs the request through the filter as the context filter would have left it: the app header,
     * and a signed-in user of the tenant on the system when both are given.
     */
    private void call(Filter filter, String method, String path, String tenantId, String sysId) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(method, path);
        request.addHeader(DapHttpHeaders.APP_ID.getHeader(), app);
        // With no tenant there is no user, and the request goes through as anonymous.
        AuthoredUser user = null;
        if (tenantId != null) {
            user = new AuthoredUser();
            user.setUserId("u" + id);
            user.setTenantId(tenantId);
        }
        AppAuthContext context = new AppAuthContext(user, sysId == null ? null : new AuthoredSys(sysId));
        context.setRequestInfo(RequestInfo.of(request));
        AppAuthContextHolder.setContext(context);
        // The mock chain records the request only when the filter passes it on, so a null request
        // means it was stopped. Refusals otherwise surface as exceptions.
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        assertThat(chain.getRequest()).isNotNull();
    }

    /**
     * Any exception counts as refused, including an assertion failure inside call().
     */
    private boolean passes(Filter filter, String method, String path) {
        try {
            call(filter, method, path, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The generated sid that comes back is what links and grants refer to.
     */
    private static long route(AssertableApplicationContext context, String app, String method, String path) {
        Route route = new Route();
        route.setApp(app);
        route.setMethod(method);
        route.setPath(path);
        return context.getBean(RamRouteCrudService.class).insert(route);
    }

    /**
     * The id here is the policy's name within its app. The long that comes back is its sid.
     */
    private static long policy(AssertableApplicationContext context, String app, String id, String type, int category) {
        Policy policy = new Policy();
        policy.setApp(app);
        policy.setId(id);
        policy.setType(type);
        policy.setCategory(category);
        return context.getBean(RamPolicyCrudService.class).insert(policy);
    }

    private static void link(AssertableApplicationContext context, long policySid, long routeSid) {
        PolicyRoute link = new PolicyRoute();
        link.setPolicySid(policySid);
        link.setRouteSid(routeSid);
        // Only links whose effect is true are meant here.
        link.setEffect(true);
        context.getBean(RamPolicyRouteCrudService.class).insert(link);
    }

    private static void grant(AssertableApplicationContext context, String app, String type, String targetId, long policySid) {
        Grant grant = new Grant();
        grant.setApp(app);
        grant.setType(type);
        grant.setTargetId(targetId);
        GrantPolicy link = new GrantPolicy();
        // The grant is inserted first because the link needs its sid.
        link.setGrantSid(context.getBean(RamGrantCrudService.class).insert(grant));
        link.setPolicySid(policySid);
        context.getBean(RamGrantPolicyCrudService.class).insert(link);
    }
}
