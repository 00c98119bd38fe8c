/*
 * Contract for handlers that write a tenant value into a named property of a MyBatis parameter
 * bean. setPropertyValue wraps doSetPropertyValue, which finds the property named by
 * getTargetProperty through JavaBeans introspection and passes its descriptor to
 * invokeTargetMethod. The tri-state Boolean that comes back becomes a DwParamHandlerResult.
 */
package com.drarenor.dap.nest.component.tenant.handler;

import com.drarenor.dap.nest.component.tenant.enums.DwParamHandlerResult;
import com.drarenor.dap.nest.kernel.meta.exception.DwBaseException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface DwParameterPropertyHandler {

    Logger LOGGER = LoggerFactory.getLogger(DwParameterPropertyHandler.class);

    default DwParamHandlerResult setPropertyValue(Object parameterObject, Object propertyValue){
        DwParamHandlerResult handlerResult = DwParamHandlerResult.INVOKE_SUCCESS;
        try {
            // Null means no property matched, false means the handler could not apply the value,
            // and true means success. Any exception is rethrown as DwBaseException naming the
            // target property and the object.
            Boolean result = doSetPropertyValue(parameterObject, propertyValue);
            if(Objects.isNull(result)){
                handlerResult = DwParamHandlerResult.NO_MATCH_PROPERTY;
            }
            else if(!result){
                handlerResult = DwParamHandlerResult.INVOKE_FAILURE;
            }
            return handlerResult;
        } catch (Exception e) {
            throw new DwBaseException(String.format("Set '%s' property of object error, obj:%s",
                    this.getTargetProperty(),parameterObject),e);
        }
    }

    default Boolean doSetPropertyValue(Object parameterObject, Object propertyValue) throws Exception {
        // Stopping introspection at Object.class leaves out getClass, so "class" is never a
        // candidate. The first descriptor whose name equals the target property wins.
        BeanInfo beanInfo = Introspector.getBeanInfo(parameterObject.getClass(), Object.class);
        PropertyDescriptor[] propertyDescriptors =  beanInfo.getPropertyDescriptors();
        for (PropertyDescriptor pd : propertyDescriptors) {
            if(getTargetProperty().equals(pd.getName())){
                return invokeTargetMethod(parameterObject,propertyValue,pd);
            }
        }
        return null;
    }

    String getTargetProperty();

    boolean invokeTargetMethod(Object parameterObject, Object propertyValue, PropertyDescriptor descriptor) throws Exception;
}
