/*
 * JAXB bean for the GetInfo_ByMailResponse element. Field access maps getInfoByMailResult to its
 * only child, GetInfo_ByMailResult, which carries the string result of the GetInfo_ByMail
 * operation.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "getInfoByMailResult"
})
@XmlRootElement(name = "GetInfo_ByMailResponse")
public class GetInfoByMailResponse {

    @XmlElement(name = "GetInfo_ByMailResult")
    protected String getInfoByMailResult;


    public String getGetInfoByMailResult() {
        return getInfoByMailResult;
    }


    public void setGetInfoByMailResult(String value) {
        this.getInfoByMailResult = value;
    }

}
