/*
 * JAXB bean for the Check_Account request element. With field access, the requestXML field maps to
 * its single RequestXML child, and the getter and setter read and write that field directly.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "requestXML"
})
@XmlRootElement(name = "Check_Account")
public class CheckAccount {

    @XmlElement(name = "RequestXML")
    protected String requestXML;


    public String getRequestXML() {
        return requestXML;
    }


    public void setRequestXML(String value) {
        this.requestXML = value;
    }

}
