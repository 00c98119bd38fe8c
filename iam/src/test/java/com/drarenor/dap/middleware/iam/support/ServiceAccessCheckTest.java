package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.iam.domain.auth.AccessUser;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.ram.impl.AccessSecurityServiceImpl;
import com.drarenor.dap.middleware.iam.support.ram.impl.AuthCheckServiceImpl;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * /identity/access/analyze: a user may call an app's API when one of the functions the user holds
 * in the app (in the user's default tenant) is a policy of the API's route.
 */
class ServiceAccessCheckTest {

    private final AccessSecurityServiceImpl service = new AccessSecurityServiceImpl();
    /**
     * The functions are mocked, so each test decides which functions the user holds.
     */
    private final AuthCheckServiceImpl functions = Mockito.mock(AuthCheckServiceImpl.class);
    private final UserCrudService users = Mockito.mock(UserCrudService.class);

    @BeforeEach
    void setUp() {
        RamCoreService ram = Mockito.mock(RamCoreService.class);
        TenantCrudService tenants = Mockito.mock(TenantCrudService.class);
        ReflectionTestUtils.setField(service, "ramCoreService", ram);
        ReflectionTestUtils.setField(service, "authCheckService", functions);
        ReflectionTestUtils.setField(service, "userCrudService", users);
        ReflectionTestUtils.setField(service, "tenantCrudService", tenants);
        // app1 knows one pattern. The called path /api/orders/5 must resolve to it, and the
        // route's Function policies are looked up by the pattern, not by the concrete path.
        Mockito.when(ram.getPattern("app1")).thenReturn(new MappingRegistry(List.of(new PatternVO("GET", "/api/orders/{id}")), new MappingRegistry()));
        Mockito.when(ram.findPolicyIdByRoute("app1", PolicyType.Function.name(), "GET", "/api/orders/{id}"))
                .thenReturn(List.of("drn:iam:app:app1:orders"));
        User user = new User();
        user.setSid(7L);
        user.setId("u7");
        // Default tenant sid 42 resolves to t42, the tenant in which the user's functions are
        // asked.
        user.setDefaultTenantSid(42L);
        Mockito.when(users.findById("u7")).thenReturn(user);
        Tenant tenant = new Tenant();
        tenant.setSid(42L);
        tenant.setId("t42");
        Mockito.when(tenants.findBySid(42L)).thenReturn(tenant);
    }

    private AccessUser call(String userId) {
        AccessUser accessUser = new AccessUser();
        accessUser.setUserId(userId);
        accessUser.setSysId("app1");
        accessUser.setAppId("app1");
        accessUser.setMethod("GET");
        accessUser.setPath("/api/orders/5");
        return accessUser;
    }

    @Test
    void theUsersFunctionsInTheAppDecide() {
        // Holding the route's policy among other functions is enough to pass.
        Mockito.when(functions.getUserFunction(Mockito.any())).thenReturn(List.of("drn:iam:app:app1", "drn:iam:app:app1:orders"));
        assertThatCode(() -> service.serviceCheck(call("u7"))).doesNotThrowAnyException();

        ArgumentCaptor<com.drarenor.dap.middle.ram.domain.request.AccessUser> request =
                ArgumentCaptor.forClass(com.drarenor.dap.middle.ram.domain.request.AccessUser.class);
        Mockito.verify(functions).getUserFunction(request.capture());
        // The functions are asked in the user's default tenant and for the called app.
        assertThat(request.getValue().getTenantId()).isEqualTo("t42");
        assertThat(request.getValue().getSysId()).isEqualTo("app1");

        // The app-level function alone does not cover the route. Without the orders function, the
        // call is refused.
        Mockito.when(functions.getUserFunction(Mockito.any())).thenReturn(List.of("drn:iam:app:app1", "drn:iam:app:app1:billing"));
        assertThatThrownBy(() -> service.serviceCheck(call("u7"))).isInstanceOf(UnauthorizedException.class);
    }

    @Test
    void anUnknownUserHoldsNothing() {
        // An unstubbed findById answers null from the mock. The call is refused before any
        // function lookup.
        assertThatThrownBy(() -> service.serviceCheck(call("nobody"))).isInstanceOf(UnauthorizedException.class);
        Mockito.verifyNoInteractions(functions);
    }
}
