/*
 * Writes the current tenant id into the bean property named by the "dw.tenant" tenantSidProperty
 * setting, unless the bean already holds a nonzero number there. afterPropertiesSet must run
 * before getTargetProperty is called, because the property name comes from the loaded config.
 * invokeTargetMethod reads the getter first. It calls the setter only when the value's type fits
 * the setter's parameter, counting primitive and wrapper pairs as a fit.
 */
package com.drarenor.dap.nest.component.tenant.handler;

import com.drarenor.dap.nest.component.tenant.config.TenantConfig;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Objects;

import org.springframework.beans.factory.InitializingBean;

public class DwParameterPropertyTenantSidHandler implements DwParameterPropertyHandler, InitializingBean {

    private TenantConfig tenantConfig;

    @Override
    public String getTargetProperty() {
        return tenantConfig.getTenantSidProperty();
    }

    @Override
    public boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor pd) throws Exception {
        Method getter = pd.getReadMethod();
        if(Objects.nonNull(getter)){
            // Any nonzero number counts as already set and is kept, so 42L stays while 0 or null
            // is overwritten. A non-numeric value never counts as set.
            if(isNotNullOrZero(getter.invoke(parameterObject))){
                return true;
            }
        }
        Method setter = pd.getWriteMethod();
        if(Objects.nonNull(setter)&& Objects.nonNull(propertyValue)){
            // A JavaBeans write method takes exactly one argument, so index 0 is the type the
            // value must fit.
            Class<?> paramType = setter.getParameterTypes()[0];
            if(matchParameterType(paramType,propertyValue.getClass())){
                setter.invoke(parameterObject, propertyValue);
                return true;
            }
        }
        return  false;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        tenantConfig = DwYamlProcessor.getConfig("dw.tenant",TenantConfig.class);
    }

    /**
     * A setter taking long matches a Long value through the wrapper lookup. An Integer value does
     * not match a long setter, because no widening is applied.
     */
    private boolean matchParameterType(Class<?> paramType, Class<?> propertyValueType){
        if(paramType.isAssignableFrom(propertyValueType))
            return true;
        if(paramType.isPrimitive()){
            return getWrapperType(paramType).equals(propertyValueType);
        }
        else if(propertyValueType.isPrimitive()){
            return paramType.equals(getWrapperType(propertyValueType));
        }
        return false;
    }

    private Class<?> getWrapperType(Class<?> primitiveType){
        if(primitiveType == int.class)
            return Integer.class;
        if(primitiveType == long.class)
            return Long.class;
        if(primitiveType == boolean.class)
            return Boolean.class;
        if(primitiveType == byte.class)
            return Byte.class;
        if(primitiveType == short.class)
            return Short.class;
        if(primitiveType == char.class)
            return Character.class;
        if(primitiveType == float.class)
            return Float.class;
        if(primitiveType == double.class)
            return Double.class;
        if(primitiveType == void.class)
            return Void.class;
        return null;
    }

    private boolean isNotNullOrZero(Object obj){
        if(obj instanceof Number)
            return ((Number) obj).doubleValue() != 0;
        return false;
    }

}
