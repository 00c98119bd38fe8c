/*
 * JAXB bean for the TestResponse element. Field access maps testResult to its single TestResult
 * child, which holds the string returned by the Test operation.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "testResult"
})
@XmlRootElement(name = "TestResponse")
public class TestResponse {

    @XmlElement(name = "TestResult")
    protected String testResult;


    public String getTestResult() {
        return testResult;
    }


    public void setTestResult(String value) {
        this.testResult = value;
    }

}
