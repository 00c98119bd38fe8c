/*
 * JAXB bean for the Check_AccountResponse element. Field access maps checkAccountResult to its
 * only child, Check_AccountResult, which holds the string result of the Check_Account operation.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "checkAccountResult"
})
@XmlRootElement(name = "Check_AccountResponse")
public class CheckAccountResponse {

    @XmlElement(name = "Check_AccountResult")
    protected String checkAccountResult;


    public String getCheckAccountResult() {
        return checkAccountResult;
    }


    public void setCheckAccountResult(String value) {
        this.checkAccountResult = value;
    }

}
