/*
 * Adds a tenant equality condition to example-style query objects that keep their OR-ed criteria
 * in an "oredCriteria" list. The shared handler contract finds that property and calls
 * invokeTargetMethod. That method either applies the condition to each existing criteria or
 * creates one through createCriteria and applies it there. The condition method is found
 * reflectively by a name built from the tenant property that afterPropertiesSet reads from the
 * "dw.tenant" config.
 */
package com.drarenor.dap.nest.component.tenant.handler;

import com.drarenor.dap.nest.component.tenant.common.DwTenantMethodHolder;
import com.drarenor.dap.nest.component.tenant.config.TenantConfig;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DwParameterPropertyCriteriaHandler implements DwParameterPropertyHandler, InitializingBean {

    private static final String CONDITION_CRITERIA_PROPERTY = "oredCriteria";
    private static final String CREATE_CRITERIA_METHOD = "createCriteria";
    private static final String DEFAULT_TENANT_CRITERIA_NAME = "andTenantSidEqualTo";
    private String tenantSidPropertyName;

    @Override
    public String getTargetProperty() {
        return CONDITION_CRITERIA_PROPERTY;
    }

    @Override
    public boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor pd) throws Exception {
        // createCriteria attaches a new criteria only while oredCriteria is empty, so criteria that are
        // already there each get the tenant condition instead.
        List<?> oredCriteria = (List<?>) pd.getReadMethod().invoke(parameterObject);
        if (!CollectionUtils.isEmpty(oredCriteria)) {
            boolean invoked = true;
            for (Object criteriaObject : oredCriteria) {
                // The &= keeps looping after a miss, so each criteria is still tried, but the
                // result is true only if every one of them accepted the condition.
                invoked &= invokeTenantMethod(criteriaObject, propertyValue);
            }
            return invoked;
        }
        Method createCriteriaMethod = DwTenantMethodHolder.getInstance().
                findMethod(parameterObject,CREATE_CRITERIA_METHOD);
        if(Objects.nonNull(createCriteriaMethod)){
            return invokeTenantMethod(createCriteriaMethod.invoke(parameterObject), propertyValue);
        }
        // A parameter object with no createCriteria method reports false, which setPropertyValue
        // turns into INVOKE_FAILURE.
        return false;
    }

    private boolean invokeTenantMethod(Object criteriaObject, Object propertyValue) throws Exception {
        if(Objects.nonNull(criteriaObject)){
            Method andTenantSidEqualToMethod = DwTenantMethodHolder.getInstance().
                    findMethod(criteriaObject,populateTenantMethodName(), propertyValue.getClass());
            if(Objects.nonNull(andTenantSidEqualToMethod)){
                andTenantSidEqualToMethod.invoke(criteriaObject,propertyValue);
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        TenantConfig tenantConfig = DwYamlProcessor.getConfig("dw.tenant",TenantConfig.class);
        if(Objects.nonNull(tenantConfig)){
            this.tenantSidPropertyName = tenantConfig.getTenantSidProperty();
        }
    }

    // Builds the criteria method name from the configured tenant property, e.g. "and<Property>EqualTo"
    private String populateTenantMethodName(){
        // A null or blank configured property falls back to the default name. A configured
        // "tenantSid" also yields "andTenantSidEqualTo".
        if(StringUtils.hasText(this.tenantSidPropertyName)){
            return "and"+capitalize(this.tenantSidPropertyName)+"EqualTo";
        }
        return DEFAULT_TENANT_CRITERIA_NAME;
    }

    private String capitalize(String text){
        // Only the first character is upper-cased and the rest is kept, so "tenant_sid" becomes
        // "Tenant_sid" and the method name "andTenant_sidEqualTo".
        return text.substring(0,1).toUpperCase()+
                text.substring(1);
    }

}
