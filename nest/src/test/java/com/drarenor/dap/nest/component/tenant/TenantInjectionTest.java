package com.drarenor.dap.nest.component.tenant;

import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContext;
import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContextEntity;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyCriteriaHandler;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyTenantSidHandler;
import com.drarenor.dap.nest.component.tenant.interceptor.DwMybatisTenantHandlerInterceptor;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Invocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * How the tenant interceptor puts the caller's tenant into each kind of mapper parameter.
 */
class TenantInjectionTest {

    private final DwMybatisTenantHandlerInterceptor interceptor = new DwMybatisTenantHandlerInterceptor();

    @BeforeEach
    void tenant() throws Exception {
        // With no Spring context, the handlers are initialised by hand and injected into the
        // interceptor. They run in list order, tenant sid first and then criteria.
        DwProperty.put("dw.tenant.enabled", "true");
        DwParameterPropertyTenantSidHandler tenantSid = new DwParameterPropertyTenantSidHandler();
        DwParameterPropertyCriteriaHandler criteria = new DwParameterPropertyCriteriaHandler();
        tenantSid.afterPropertiesSet();
        criteria.afterPropertiesSet();
        interceptor.afterPropertiesSet();
        ReflectionTestUtils.setField(interceptor, "dwParameterPropertyHandlers", List.of(tenantSid, criteria));
        DwAuthenticationContextEntity user = new DwAuthenticationContextEntity();
        // The tenant sid is set as an int but asserted as 5L, so the interceptor writes it as a
        // long.
        user.setTenantSid(5);
        DwAuthenticationContext.getInstance().set(user);
    }

    @AfterEach
    void clear() {
        DwProperty.getPropertyMap().remove("dw.tenant.enabled");
        DwAuthenticationContext.getInstance().remove();
        DwTenantEnabledContext.getInstance().remove();
    }

    @Test
    void parametersGetTheTenant() throws Throwable {
        // A null parameter is replaced by a map that holds only tenantSid.
        assertEquals(Map.of("tenantSid", 5L), intercept(null));

        Row row = new Row();
        Map<String, Object> params = new HashMap<>();
        params.put("row", row);
        // A null value in the map must not stop injection. Beans inside the map, like the row, get
        // the tenant too.
        params.put("name", null);
        assertEquals(5L, ((Map<?, ?>) intercept(params)).get("tenantSid"));
        assertEquals(5L, row.getTenantSid());

        Example example = new Example();
        // createCriteria registers only the first criteria, so the second is added by hand. Both
        // ored criteria must receive the tenant.
        example.createCriteria();
        example.getOredCriteria().add(new Example.Criteria());
        // The example is filled in place and passed down as the same object.
        assertSame(example, intercept(example));
        assertEquals(List.of(5L), example.getOredCriteria().get(0).tenantSids);
        assertEquals(List.of(5L), example.getOredCriteria().get(1).tenantSids);
    }

    @Test
    void aMethodCanSwitchTheTenantOff() throws Throwable {
        DwTenantEnabledContextEntity context = new DwTenantEnabledContextEntity();
        // A disabled method tenant, even with the largest order, passes the null parameter through
        // untouched.
        context.addMethodTenantEnabled(DwTenantEnabledContextEntity.MethodTenant.builder().methodName("m").tenantEnabled(false).order(Integer.MAX_VALUE).build());
        DwTenantEnabledContext.getInstance().set(context);
        assertEquals(null, intercept(null));
    }

    @Test
    void aGeneratedKeyReachesTheCallersMap() throws Throwable {
        // This interceptor shares its simple name with the tenant one, so it is named in full.
        var rdb = new com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.interceptor.DwMybatisTenantHandlerInterceptor();
        rdb.afterPropertiesSet();
        for (Interceptor each : List.of(interceptor, rdb)) {
            MapperMethod.ParamMap<Object> params = new MapperMethod.ParamMap<>();
            params.put("name", "a");
            // Both a plain HashMap and a MyBatis ParamMap must be handed down as the caller's own
            // object. The id set by update has to reach the caller, and on update nothing else is
            // left in the map.
            for (Map<String, Object> parameter : List.of(new HashMap<String, Object>(Map.of("name", "a")), params)) {
                each.intercept(new Invocation(new Executor(), Executor.class.getMethod("update", Object.class, Object.class), new Object[]{"statement", parameter}));
                assertEquals(Map.of("name", "a", "id", 7L), parameter);
            }
        }
    }

    private Object intercept(Object parameter) throws Throwable {
        return interceptor.intercept(new Invocation(new Executor(), Executor.class.getMethod("query", Object.class, Object.class),
                new Object[]{"statement", parameter}));
    }

    /**
     * Answers the parameter it is queried with.
     */
    public static class Executor {
        /**
         * Returns what the interceptor passed down, so the tests can assert on it.
         */
        public Object query(Object statement, Object parameter) {
            return parameter;
        }

        /**
         * Sets the key the database generated on the parameter, as MyBatis's key generator does.
         */
        @SuppressWarnings("unchecked")
        public int update(Object statement, Object parameter) {
            ((Map<String, Object>) parameter).put("id", 7L);
            return 1;
        }
    }

    @Getter
    @Setter
    public static class Row {
        private long tenantSid;
    }

    /**
     * The shape of a MyBatis Generator example.
     */
    @Getter
    public static class Example {
        /**
         * createCriteria adds to this list only while it is empty.
         */
        private final List<Criteria> oredCriteria = new ArrayList<>();

        public Criteria createCriteria() {
            Criteria criteria = new Criteria();
            if (oredCriteria.isEmpty()) {
                oredCriteria.add(criteria);
            }
            return criteria;
        }

        public static class Criteria {
            final List<Long> tenantSids = new ArrayList<>();

            public Criteria andTenantSidEqualTo(Long tenantSid) {
                tenantSids.add(tenantSid);
                return this;
            }
        }
    }
}
