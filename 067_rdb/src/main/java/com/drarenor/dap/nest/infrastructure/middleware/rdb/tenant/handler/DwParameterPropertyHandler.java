/*
 * Defines handlers that fill one named bean property on a query parameter object. Only
 * getTargetProperty and invokeTargetMethod must be implemented. setPropertyValue calls
 * doSetPropertyValue, which finds the property's descriptor and passes it to invokeTargetMethod.
 * It then maps null, true and false to NO_MATCH_PROPERTY, INVOKE_SUCCESS and INVOKE_FAILURE.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.handler;

import com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.enums.DwParamHandlerResult;
import com.drarenor.dap.nest.kernel.meta.exception.DwBaseException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface DwParameterPropertyHandler {
  Logger LOGGER = LoggerFactory.getLogger(DwParameterPropertyHandler.class);

  default DwParamHandlerResult setPropertyValue(Object parameterObject, Object propertyValue) {
    DwParamHandlerResult handlerResult = DwParamHandlerResult.INVOKE_SUCCESS;
    try {
      Boolean result = doSetPropertyValue(parameterObject, propertyValue);
      if (Objects.isNull(result)) {
        handlerResult = DwParamHandlerResult.NO_MATCH_PROPERTY;
      } else if (!result) {
        handlerResult = DwParamHandlerResult.INVOKE_FAILURE;
      }
      return handlerResult;
    } catch (Exception e) {
      // Any exception becomes a DwBaseException naming the property and the object. This includes
      // the NullPointerException that a null parameterObject raises in getClass.
      throw new DwBaseException(String.format("Set '%s' property of object error, obj:%s", getTargetProperty(), parameterObject), e);
    }
  }

  /**
   * Returns a boxed Boolean so that null can mean "no property with the target name" and stay
   * separate from a failed invoke.
   */
  default Boolean doSetPropertyValue(Object parameterObject, Object propertyValue) throws Exception {
    //获取当前类的PropertyDescriptor, stopClass为Object, 忽略Object的属性
    BeanInfo beanInfo = Introspector.getBeanInfo(parameterObject.getClass(), Object.class);
    PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
    for (PropertyDescriptor pd : propertyDescriptors) {
      //属性名不匹配
      if (!getTargetProperty().equals(pd.getName())) {
        continue;
      }
      return invokeTargetMethod(parameterObject, propertyValue, pd);
    }
    return null;
  }

  String getTargetProperty();

  boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor pd) throws Exception;
}
