/*
 * Fills the tenant id property, whose name comes from TenantConfig, on a query parameter object. A
 * non-null value already present is kept and counts as success. Otherwise the value is written
 * only when a setter exists, the value is non-null and its type fits. Every other case returns
 * false.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.entity.TenantConfig;
import com.drarenor.dap.nest.kernel.core.config.processor.DwYamlProcessor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Objects;

import org.springframework.beans.factory.InitializingBean;

public class DwParameterPropertyTenantSidHandler implements DwParameterPropertyHandler, InitializingBean {

  private TenantConfig tenantConfig;

  @Override
  public String getTargetProperty() {
    return this.tenantConfig.getTenantSidProperty();
  }

  @Override
  public boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor pd) throws Exception {
    //已有property值
    Method getter = pd.getReadMethod();
    if (Objects.nonNull(getter) && Objects.nonNull(getter.invoke(parameterObject))) {
      return true;
    }
    //添加property值到DTO
    Method setter = pd.getWriteMethod();
    if (Objects.nonNull(setter) && Objects.nonNull(propertyValue)) {
      Class<?> paramType = setter.getParameterTypes()[0];
      // The value's class must fit the declared parameter type. A setter taking Long or Object
      // accepts a Long value. A setter taking primitive long rejects it, because long.class is not
      // assignable from Long.class.
      if (paramType.isAssignableFrom(propertyValue.getClass())) {
        setter.invoke(parameterObject, propertyValue);
        return true;
      }
    }
    return false;
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    // The config is loaded only here, so getTargetProperty needs Spring to initialise the bean
    // first; before that tenantConfig is null.
    this.tenantConfig = DwYamlProcessor.getConfig(TenantConfig.TENANT_CONFIG_PREFIX, TenantConfig.class);
  }

}
