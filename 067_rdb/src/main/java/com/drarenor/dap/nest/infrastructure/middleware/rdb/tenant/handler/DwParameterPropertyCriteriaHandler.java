/*
 * Targets the "oredCriteria" property. Its invoke step looks up "createCriteria" through the
 * shared method holder and returns false, which setPropertyValue reports as INVOKE_FAILURE when
 * the property is found.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.DwTenantMethodHolder;

import java.beans.PropertyDescriptor;

public class DwParameterPropertyCriteriaHandler implements DwParameterPropertyHandler {

  private static final String CONDITION_CRITERIA_PROPERTY = "oredCriteria";

  @Override
  public String getTargetProperty() {
    return CONDITION_CRITERIA_PROPERTY;
  }

  @Override
  public boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor pd) throws Exception {
    //查找 createCriteria 方法
    DwTenantMethodHolder.getInstance().findMethod(parameterObject, "createCriteria");
    return false;
  }
}
