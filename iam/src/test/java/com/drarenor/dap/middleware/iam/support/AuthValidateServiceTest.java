package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.validate.impl.AuthValidateServiceImpl;

import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The controllers' permission guard: across tenants and users only with the RAM's grant or as superadmin.
 */
class AuthValidateServiceTest {

    private static final String PATH = "/api/iam/v2/permission/user";

    private final RamCoreService ram = Mockito.mock(RamCoreService.class);

    private final AuthMapper authMapper = Mockito.mock(AuthMapper.class);

    private final UserInRoleService userInRoleService = Mockito.mock(UserInRoleService.class);

    private final AuthValidateServiceImpl guard = new AuthValidateServiceImpl();

    private final IamAuthoredUser caller = new IamAuthoredUser();

    @BeforeEach
    void setUp() {
        EnvProperties env = Mockito.mock(EnvProperties.class);
        Mockito.when(env.getAppName()).thenReturn("iam");
        // RAM grants the across-tenant POST route on Sys to the "console" app only.
        Mockito.when(ram.findTargetIdByRoute("iam", "AcrossTenant", "Sys", "POST", PATH)).thenReturn(Collections.singletonList("console"));
        ReflectionTestUtils.setField(guard, "ramCoreService", ram);
        ReflectionTestUtils.setField(guard, "envProperties", env);
        ReflectionTestUtils.setField(guard, "authMapper", authMapper);
        ReflectionTestUtils.setField(guard, "userInRoleService", userInRoleService);
        caller.setTenantSid(1L);
        caller.setTenantId("t1");
        caller.setSid(10L);
        caller.setUserId("alice");
        User bob = new User();
        bob.setSid(20L);
        bob.setId("bob");
        // Bob is found in the caller's tenant 1, the same tenant as alice.
        Mockito.when(authMapper.findUserByTenantSidAndUserId(1L, "bob")).thenReturn(bob);
        Sys app = new Sys();
        app.setSid(100L);
        app.setId("app1");
        // app1 resolves in tenant 1 to sid 100.
        Mockito.when(authMapper.findSysByTenantSidAndSysId(1L, "app1")).thenReturn(app);
        AppAuthContext context = AppAuthContextHolder.createEmptyContext();
        // The request in the context is the same POST path the route grant was stubbed for.
        context.setRequestInfo(RequestInfo.of(new MockHttpServletRequest("POST", PATH)));
        AppAuthContextHolder.setContext(context);
    }

    @AfterEach
    void tearDown() {
        AppAuthContextHolder.clearContext();
    }

    @Test
    void onlyTheGrantedAppsPassTheRoute() {
        assertThat(guard.checkAccessPermission("Sys", "POST", PATH, "console")).isTrue();
        assertThat(guard.checkAccessPermission("Sys", "POST", PATH, "other")).isFalse();
        // With no RAM service the route check denies instead of throwing.
        ReflectionTestUtils.setField(guard, "ramCoreService", null);
        assertThat(guard.checkAccessPermission("Sys", "POST", PATH, "console")).isFalse();
    }

    @Test
    void anotherUsersPermissionsNeedTheSuperadminOrAGrantedApp() {
        UserPermissionVO input = new UserPermissionVO();
        input.setUserId("bob");
        // The target is given in drn form; "app1" is taken from it and resolved to sid 100.
        input.setTarget("drn:iam:app:app1");

        // Alice asks for bob's permissions from an app without the grant and is refused.
        assertThatThrownBy(() -> guard.checkPermission(input, caller, sys("other"))).isInstanceOf(BusinessException.class);

        CalcUser granted = guard.checkPermission(input, caller, sys("console"));
        assertThat(granted.getUserSid()).isEqualTo(20L);
        assertThat(granted.getAppSid()).isEqualTo(100L);

        // Alice as superadmin of tenant 1 is let through from any app.
        Mockito.when(userInRoleService.checkSuperAdmin(1L, 10L)).thenReturn(true);
        assertThat(guard.checkPermission(input, caller, sys("other")).getUserId()).isEqualTo("bob");

        // "app2" is neither in drn form nor stubbed, so it is refused even for the superadmin.
        input.setTarget("app2");
        assertThatThrownBy(() -> guard.checkPermission(input, caller, sys("other"))).isInstanceOf(BusinessException.class);
    }

    private static Sys sys(String id) {
        Sys sys = new Sys();
        sys.setId(id);
        return sys;
    }
}
