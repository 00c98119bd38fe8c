package com.drarenor.dap.middleware.iam.service;

import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthData;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.service.permission.impl.AuthActionServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationConditionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The module, action and condition expiry that CAC's authorization gives the permission calculation.
 */
class AuthActionExpiryTest {

    @Test
    void expiredActionKeepsOnlyItsExpiredConditionsAsExpired() {
        // One day either side of now, so each expiry is clearly past or future whenever the test
        // runs.
        LocalDateTime past = LocalDateTime.now().minusDays(1);
        LocalDateTime future = LocalDateTime.now().plusDays(1);
        // Each action has one expired and one valid condition, so the test shows which of them
        // count as expired or valid.
        AuthorizationActionVO expired = action("report", past, condition("amount", past), condition("region", future));
        AuthorizationActionVO valid = action("query", future, condition("scope", past), condition("depth", future));
        AuthorizationModuleVO module = new AuthorizationModuleVO();
        module.setId("sales");
        module.setExpiredTime(future);
        module.setActions(Arrays.asList(expired, valid));
        // stock is expired, has no actions and is missing from the sys tree, yet it is expected
        // among the expired modules.
        AuthorizationModuleVO expiredModule = new AuthorizationModuleVO();
        expiredModule.setId("stock");
        expiredModule.setExpiredTime(past);
        AuthorizationVO authorization = new AuthorizationVO();
        authorization.setEnabledModules(Arrays.asList(module, expiredModule));

        CacService cacService = Mockito.mock(CacService.class);
        // The tenant and app ids must match the user's below; any other pair gets Mockito's
        // default null.
        Mockito.when(cacService.getModuleIds("t1", "app1")).thenReturn(authorization);
        AuthActionServiceImpl service = new AuthActionServiceImpl();
        ReflectionTestUtils.setField(service, "cacService", cacService);

        CalcUser user = new CalcUser();
        user.setTenantId("t1");
        user.setAppId("app1");
        SysNode sys = new SysNode();
        ModuleNode node = new ModuleNode();
        node.setId("sales");
        sys.setModules(Collections.singletonList(node));
        sys.setActions(new ArrayList<>());

        CacAuthData data = service.filterByAuth(user, sys).getCacAuthData();

        assertThat(data.getValidModuleIds()).containsExactly("sales");
        assertThat(data.getExpiredModuleIds()).containsExactly("stock");
        assertThat(data.getValidActions().get("sales")).containsExactly("query");
        assertThat(data.getValidConditions().get("sales:query")).containsExactly("depth");
        assertThat(data.getExpiredActions().get("sales")).containsExactly("report");
        // Condition maps are keyed "module:action", for example "sales:report".
        assertThat(data.getExpiredConditions().get("sales:report")).containsExactly("amount");
    }

    private static AuthorizationActionVO action(String id, LocalDateTime expiredTime, AuthorizationConditionVO... conditions) {
        AuthorizationActionVO action = new AuthorizationActionVO();
        action.setId(id);
        action.setExpiredTime(expiredTime);
        action.setCondition(new ArrayList<>(Arrays.asList(conditions)));
        return action;
    }

    private static AuthorizationConditionVO condition(String key, LocalDateTime expiredTime) {
        AuthorizationConditionVO condition = new AuthorizationConditionVO();
        condition.setKey(key);
        condition.setExpiredTime(expiredTime);
        return condition;
    }
}
