/*
 * Service endpoint interface for the ADauth SOAP port; ADauth.getADauthSoap returns proxies of
 * this type. Each method maps to one SOAP operation, given by its operation name and SOAPAction
 * URI in the drarenor.biz namespace. The request and response wrapper annotations name the bean
 * classes that carry the arguments and the string result. @XmlSeeAlso adds ObjectFactory, and with
 * it the wrapper beans it creates, to the JAXB binding context.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "ADauthSoap", targetNamespace = "http://drarenor.biz/")
@XmlSeeAlso({
        ObjectFactory.class
})
public interface ADauthSoap {


    // Sends the caller's string as the text of the RequestXML element inside a Check_Account
    // request. It returns the text of Check_AccountResult from the response; this interface does
    // not parse that string.
    @WebMethod(operationName = "Check_Account", action = "http://drarenor.biz/Check_Account")
    @WebResult(name = "Check_AccountResult", targetNamespace = "http://drarenor.biz/")
    @RequestWrapper(localName = "Check_Account", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.CheckAccount")
    @ResponseWrapper(localName = "Check_AccountResponse", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.CheckAccountResponse")
    String checkAccount(
            @WebParam(name = "RequestXML", targetNamespace = "http://drarenor.biz/")
                    String requestXML);

    // Works like checkAccount but calls the GetInfo_ByMail operation. The caller's string goes
    // into RequestXML, and the text of GetInfo_ByMailResult comes back.
    @WebMethod(operationName = "GetInfo_ByMail", action = "http://drarenor.biz/GetInfo_ByMail")
    @WebResult(name = "GetInfo_ByMailResult", targetNamespace = "http://drarenor.biz/")
    @RequestWrapper(localName = "GetInfo_ByMail", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.GetInfoByMail")
    @ResponseWrapper(localName = "GetInfo_ByMailResponse", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.GetInfoByMailResponse")
    String getInfoByMail(
            @WebParam(name = "RequestXML", targetNamespace = "http://drarenor.biz/")
                    String requestXML);


    // Takes no arguments, so the Test request element is sent with no children. The text of
    // TestResult is returned.
    @WebMethod(operationName = "Test", action = "http://drarenor.biz/Test")
    @WebResult(name = "TestResult", targetNamespace = "http://drarenor.biz/")
    @RequestWrapper(localName = "Test", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.Test")
    @ResponseWrapper(localName = "TestResponse", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.TestResponse")
    String test();


    // Also takes no arguments and sends an empty ServiceTest element. It returns the text of
    // ServiceTestResult.
    @WebMethod(operationName = "ServiceTest", action = "http://drarenor.biz/ServiceTest")
    @WebResult(name = "ServiceTestResult", targetNamespace = "http://drarenor.biz/")
    @RequestWrapper(localName = "ServiceTest", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.ServiceTest")
    @ResponseWrapper(localName = "ServiceTestResponse", targetNamespace = "http://drarenor.biz/", className = "com.drarenor.dap.middleware.iam.remoteservice.digiwinadwsdl.ServiceTestResponse")
    String serviceTest();
}
