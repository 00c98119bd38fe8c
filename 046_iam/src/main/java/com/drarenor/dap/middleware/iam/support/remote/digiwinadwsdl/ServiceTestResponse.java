/*
 * JAXB bean for the ServiceTestResponse element. Field access maps serviceTestResult to its single
 * ServiceTestResult child, the string that ServiceTest returns to the caller.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "serviceTestResult"
})
@XmlRootElement(name = "ServiceTestResponse")
public class ServiceTestResponse {

    @XmlElement(name = "ServiceTestResult")
    protected String serviceTestResult;


    public String getServiceTestResult() {
        return serviceTestResult;
    }


    public void setServiceTestResult(String value) {
        this.serviceTestResult = value;
    }

}
