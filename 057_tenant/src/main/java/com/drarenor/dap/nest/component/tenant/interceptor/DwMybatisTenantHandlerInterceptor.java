/*
 * MyBatis plugin that gives updates and queries a tenant id when tenancy is on for the current
 * thread and a current tenant id is configured. intercept replaces the parameter argument in three
 * ways. A null parameter becomes a new map holding only the tenant key, and a map is copied and
 * gets the key if it is missing. Bean parameters, whether alone or as map values, are filled in
 * place by every registered DwParameterPropertyHandler. After a map-based statement runs, values
 * it changed on the copy are written back to the caller's map. afterPropertiesSet loads the
 * "dw.tenant" config and must run before any interception.
 */
package com.drarenor.dap.nest.component.tenant.interceptor;

import com.drarenor.dap.nest.component.tenant.config.TenantConfig;
import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContext;
import com.drarenor.dap.nest.component.tenant.context.DwTenantEnabledContextEntity;
import com.drarenor.dap.nest.component.tenant.enums.DwParamHandlerResult;
import com.drarenor.dap.nest.component.tenant.handler.DwParameterPropertyHandler;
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

@Intercepts(
        {
                // Executor.update also carries inserts and deletes. Both query overloads are
                // listed so that either entry point is intercepted.
                @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
                @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
                @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        }
)
@Order(-1)
public class DwMybatisTenantHandlerInterceptor implements Interceptor, InitializingBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(DwMybatisTenantHandlerInterceptor.class);

    private TenantConfig tenantConfig;

    @Resource
    private List<DwParameterPropertyHandler> dwParameterPropertyHandlers;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {

        if(isEnabledForCurrentOperation()){
            Object[] args = invocation.getArgs();
            // In all three signatures args[1] is the parameter object. With fewer than two
            // arguments there is nothing to inject.
            if(Objects.isNull(args)||args.length<2){
                return invocation.proceed();
            }

            // Without a current tenant id the statement runs with its parameter unchanged.
            if (Objects.isNull(tenantConfig.getCurrentTenantSid())) {
                return invocation.proceed();
            }
            Object parameterObject = args[1];
            Object newParamObject = injectTenantParam(parameterObject);
            if (Objects.nonNull(newParamObject)) {
                // Invocation.proceed calls the target with this same args array, so replacing the
                // element is what hands the copy to MyBatis.
                args[1] = newParamObject;
                // Copy-back applies only when a caller's map was copied. A null original has no
                // caller map to update, and bean parameters were changed in place, so
                // injectTenantParam returned null for them.
                if(parameterObject instanceof Map originalMap && newParamObject instanceof Map newParamMap){
                    Object result = invocation.proceed();
                    copyBackChangedValues(originalMap, newParamMap);
                    return result;
                }
            }
        }
        return invocation.proceed();
    }

    // Values the statement set on the copy (a generated key, a selectKey result) go back to the
    // caller's map; the tenant key added here does not. containsKey first: MyBatis's ParamMap throws
    // from get() for a key it does not hold.
    @SuppressWarnings("unchecked")
    private void copyBackChangedValues(Map<Object, Object> originalMap, Map<?, ?> newParamMap){
        String tenantSidProperty = tenantConfig.getTenantSidProperty();
        newParamMap.forEach((key, value)->{
            // Suppose the original is {id=null, name="a"} and the copy after an insert is {id=7,
            // name="a", tenantSid=5}. Then id is written back as 7, name is equal and skipped, and
            // tenantSid is skipped because it is the tenant key. Any other new key would be added.
            boolean changed = originalMap.containsKey(key) ? !Objects.equals(originalMap.get(key), value) : !Objects.equals(key, tenantSidProperty);
            if(changed){
                originalMap.put(key, value);
            }
        });
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        tenantConfig = DwYamlProcessor.getConfig("dw.tenant", TenantConfig.class);
    }

    private Object injectTenantParam(Object parameterObject){
        String tenantSidProperty = tenantConfig.getTenantSidProperty();
        if(Objects.isNull(parameterObject)){
            Map<String,  Object> newParamMap = new HashMap<>();
            newParamMap.put(tenantSidProperty, tenantConfig.getCurrentTenantSid());
            return newParamMap;
        }
        if(parameterObject instanceof Map parameterMap){
            // Copies the map so the tenant key stays out of the caller's map (values the statement
            // sets are copied back after it runs); an existing tenant key is kept as is.
            Map<String,  Object> newParamMap = new HashMap<>(parameterMap);
            if (!parameterMap.containsKey(tenantSidProperty)){
                newParamMap.put(tenantSidProperty,tenantConfig.getCurrentTenantSid());
            }
            // Beans among the values are filled in place, so the copy and the caller's map share
            // those filled objects.
            if(existsHighType(newParamMap.values())){
                processHighParameterObject(newParamMap.values());
            }
            return newParamMap;
        }
        // A bean parameter is filled in place and null is returned, so the original argument is
        // kept. A simple value such as a lone Long gets no tenant id at all.
        if(isHighType(parameterObject)){
            processHighParameterObject(List.of(parameterObject));
        }
        return null;
    }

    private void processHighParameterObject(Collection<Object> parameterObjects){
        if (CollectionUtils.isEmpty(dwParameterPropertyHandlers))
            return;
        for (Object parameterObject : parameterObjects) {
            if(Objects.nonNull(parameterObject) && isHighType(parameterObject)){
                Map<String, DwParamHandlerResult> resultMap = new HashMap<>();
                dwParameterPropertyHandlers.forEach(propertyHandler->{
                    // Each handler receives the same tenant id. Results are keyed by target
                    // property, so two handlers with the same target keep only the later result.
                    DwParamHandlerResult handlerResult = propertyHandler.setPropertyValue(parameterObject, tenantConfig.getCurrentTenantSid());
                    resultMap.put(propertyHandler.getTargetProperty(), handlerResult);
                });
                // The warning fires only when no handler succeeded. For example, NO_MATCH_PROPERTY
                // plus INVOKE_FAILURE is logged, while any INVOKE_SUCCESS keeps it silent. The
                // statement proceeds either way.
                if (!resultMap.isEmpty()&&resultMap.values().stream().noneMatch(
                        handlerResult -> handlerResult.equals(DwParamHandlerResult.INVOKE_SUCCESS))){
                    LOGGER.warn("Not succeed for any one of 'ParameterPropertyHandler' with the mybatis parameter:[{}]" +
                            ", handle result: {}",parameterObject, DwParamHandlerResult.printHandlerResult(resultMap));
                }
            }
        }
    }

    private boolean existsHighType(Collection<Object> paramValues){
        return paramValues.stream().anyMatch(parameterItem->Objects.nonNull(parameterItem) && isHighType(parameterItem));
    }

    // Anything that is not a simple value (primitive, wrapper, String, Date, ...) is treated as a bean-like parameter
    private boolean isHighType(Object parameterObject){
        return !org.springframework.beans.BeanUtils.isSimpleValueType(parameterObject.getClass());
    }

    private boolean isEnabledForCurrentOperation(){
        if(!tenantConfig.isEnabled())
            return false;
        DwTenantEnabledContextEntity contextEntity = DwTenantEnabledContext.getInstance().get();
        // The config flag is a master switch. When it is on, the first entry of the thread's
        // tenant context decides if one is present, so the context can turn tenancy off for an
        // operation but cannot turn it on against the config.
        if(Objects.nonNull(contextEntity) && Objects.nonNull(contextEntity.getFirstTenantEnabled()))
            return contextEntity.getFirstTenantEnabled().getTenantEnabled();
        return tenantConfig.isEnabled();
    }
}
