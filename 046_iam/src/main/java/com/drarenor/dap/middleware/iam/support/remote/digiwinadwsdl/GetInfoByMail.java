/*
 * JAXB bean for the GetInfo_ByMail request element. With field access, the requestXML field maps
 * to its single RequestXML child, and the getter and setter read and write that field.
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
@XmlRootElement(name = "GetInfo_ByMail")
public class GetInfoByMail {

    @XmlElement(name = "RequestXML")
    protected String requestXML;


    public String getRequestXML() {
        return requestXML;
    }


    public void setRequestXML(String value) {
        this.requestXML = value;
    }

}
