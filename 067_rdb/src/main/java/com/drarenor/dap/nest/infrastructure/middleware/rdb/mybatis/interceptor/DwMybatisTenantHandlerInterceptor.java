/*
 * Injects the current tenant sid into MyBatis update and query parameters before the executor runs
 * them. intercept first asks isEnabledForCurrentOperation whether tenant handling applies. An
 * entry recorded by the annotation aspect wins over the dw.tenant config loaded in
 * afterPropertiesSet. injectTenantParam then builds a new map, copies a map and adds the tenant
 * key, or passes bean-like objects to the injected DwParameterPropertyHandler list to be set in
 * place. When a map copy replaced the caller's map, copyBackChangedValues runs after the statement
 * so that values written into the copy reach the caller.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.interceptor;

import com.drarenor.dap.nest.infrastructure.common.tenant.DwTenantEnabledContext;
import com.drarenor.dap.nest.infrastructure.common.tenant.DwTenantEnabledContextEntity;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.entity.TenantConfig;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.enums.DwParamHandlerResult;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler.DwParameterPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.annotation.Order;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;

/**
 * mybatis tenant拦截处理器
 */
@Intercepts({
        // Executor.update serves inserts, updates and deletes, and the two query overloads cover
        // selects, so every statement passes through intercept.
        @Signature(type = Executor.class,
                method = "update",
                args = {MappedStatement.class, Object.class}),
        @Signature(type = Executor.class,
                method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class,
                method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
})
@Order(-1)
public class DwMybatisTenantHandlerInterceptor implements Interceptor, InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(DwMybatisTenantHandlerInterceptor.class);
    // Loaded in afterPropertiesSet and dereferenced on every call without a null check, so the
    // bean must be initialized before any statement runs.
    private TenantConfig tenantConfig;
    // Each handler sets one target property on a bean parameter; an empty or missing list leaves
    // bean parameters untouched.
    @Resource
    private List<DwParameterPropertyHandler> dwParameterPropertyHandlers;

    @Override
    public Object intercept(final Invocation invocation) throws Throwable {
        // 启用状态原则：优先以业务方法上是否启用为准
        if (isEnabledForCurrentOperation()) {
            // arg[0]=MappedStatement, arg[1]=parameterObject,
            Object[] args = invocation.getArgs();
            if (Objects.isNull(args) || args.length < 2) {
                return invocation.proceed();
            }
            // 如果配置了多租户，但是没有登录用户，就不进行处理了，和原有执行保持一致（有些操作，比如登录，根本没有当前的登录用户）
            if (Objects.isNull(tenantConfig.getCurrentTenantSid())) {
                return invocation.proceed();
            }
            Object parameterObject = args[1];
            // A non-null result means args[1] must be swapped; null means the parameter was kept
            // as is or changed in place.
            Object newParamObject = injectTenantParam(parameterObject);
            if (Objects.nonNull(newParamObject)) {
                args[1] = newParamObject;
                // Copy-back only matters when the caller passed a map, since a new map built for a
                // null parameter has no caller-side owner. The statement must run first, because
                // generated keys are written into the copy MyBatis now holds.
                if (parameterObject instanceof Map originalMap && newParamObject instanceof Map newParamMap) {
                    Object result = invocation.proceed();
                    copyBackChangedValues(originalMap, newParamMap);
                    return result;
                }
            }
        }
        return invocation.proceed();
    }

    @SuppressWarnings("unchecked")
    private void copyBackChangedValues(Map<Object, Object> originalMap, Map<?, ?> newParamMap) {
        String tenantSidProperty = tenantConfig.getTenantSidProperty();
        newParamMap.forEach((key, value) -> {
            // containsKey first: MyBatis's ParamMap throws from get() for a key it does not hold. A new
            // key is copied back unless it is the tenant key added here.
            boolean changed = originalMap.containsKey(key) ? !Objects.equals(originalMap.get(key), value) : !Objects.equals(key, tenantSidProperty);
            // Example: original {name=a}, copy {name=a, tenant key=5, id=7}. name is equal and
            // skipped, the added tenant key is skipped, and id=7 is put into the original map.
            if (changed) {
                originalMap.put(key, value);
            }
        });
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Binds the dw.tenant section into TenantConfig once, after Spring has injected this bean.
        this.tenantConfig = DwYamlProcessor.getConfig("dw.tenant", TenantConfig.class);
    }

    private Object injectTenantParam(Object parameterObject) {
        String tenantSidProperty = tenantConfig.getTenantSidProperty();
        // 查询条件为空，也需要加上租户
        if (Objects.isNull(parameterObject)) {
            // A statement with no parameter gets a single-entry map, so its SQL can still
            // reference the tenant property.
            Map<String, Object> newParamMap = new HashMap<>();
            newParamMap.put(tenantSidProperty, tenantConfig.getCurrentTenantSid());
            return newParamMap;
        }

        // 是MAP，添加租户条件
        if (parameterObject instanceof Map parameterMap) {
            // A copy is returned and values the statement sets are copied back to the caller's
            // map afterwards; a tenant key the caller already set is kept.
            Map<String, Object> newParamMap = new HashMap<>(parameterMap);
            if (!parameterMap.containsKey(tenantSidProperty)) {
                newParamMap.put(tenantSidProperty, tenantConfig.getCurrentTenantSid());
            }
            // 如果map里面存在高级类型的话
            if (existsHighType(newParamMap.values())) {
                // The copy is shallow, so bean values such as an entity passed with @Param are the
                // caller's own objects and are changed in place.
                processHighParameterObject(newParamMap.values());
            }
            return newParamMap;
        }

        // 直接就是一个对象(参数是多个，@Param已被包装成一个MAP)
        if (isHighType(parameterObject)) {
            // A single non-simple parameter is changed in place, so null is returned and intercept
            // keeps args[1]; a lone simple value such as a Long gets no tenant.
            processHighParameterObject(List.of(parameterObject));
        }
        return null;
    }

    private void processHighParameterObject(Collection<Object> parameterObjects) {
        if (CollectionUtils.isEmpty(dwParameterPropertyHandlers)) {
            return;
        }
        for (Object parameterObject : parameterObjects) {
            if (Objects.nonNull(parameterObject) && isHighType(parameterObject)) {
                // Results are keyed by each handler's target property, so two handlers with the
                // same target keep only the later result.
                Map<String, DwParamHandlerResult> resultMap = new HashMap<>();
                dwParameterPropertyHandlers.forEach(propertyHandler -> {
                    DwParamHandlerResult handlerResult = propertyHandler.setPropertyValue(parameterObject, tenantConfig.getCurrentTenantSid());
                    resultMap.put(propertyHandler.getTargetProperty(), handlerResult);
                });
                // Only a warning; the statement still runs when no handler reports INVOKE_SUCCESS
                // for this object.
                if (!resultMap.isEmpty() && resultMap.values().stream().noneMatch(handlerResult -> handlerResult.equals(DwParamHandlerResult.INVOKE_SUCCESS))) {
                    // 一个都执行成功的都没有
                    LOGGER.warn("Not succeed for any one of 'ParameterPropertyHandler' with the mybatis parameter:{}, handle result: {}", parameterObject, DwParamHandlerResult.printHandlerResult(resultMap));
                }
            }
        }
    }

    private boolean existsHighType(Collection<Object> paramValues) {
        return paramValues.stream().anyMatch(parameterItem -> {
            return Objects.nonNull(parameterItem) && isHighType(parameterItem);
        });
    }

    // Whatever Spring's BeanUtils does not count as a simple value type (primitives, wrappers,
    // String, enums, dates and the like) is handed to the handlers; callers must pass non-null.
    private boolean isHighType(Object parameterObject) {
        return !org.springframework.beans.BeanUtils.isSimpleValueType(parameterObject.getClass());
    }

    // The global switch off always wins. Otherwise the first method entry in the tenant context
    // decides, so @DwTenantEnabled(false) turns injection off; with no entry, the configured flag
    // applies.
    private boolean isEnabledForCurrentOperation() {
        if (!tenantConfig.isEnabled()) {
            return false;
        }
        DwTenantEnabledContextEntity contextEntity = DwTenantEnabledContext.getInstance().get();
        if (Objects.nonNull(contextEntity) && Objects.nonNull(contextEntity.getFirstTenantEnabled())) {
            // 注解配置的优先
            return contextEntity.getFirstTenantEnabled().getTenantEnabled();
        }
        return tenantConfig.isEnabled();
    }
}
