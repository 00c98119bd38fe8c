/*
 * JAXB registry with one no-argument factory method for each of the eight request and response
 * beans in this package; each method returns a new empty instance. JAXB can call these methods to
 * create objects while unmarshalling. ADauthSoap names this class in @XmlSeeAlso, so these beans
 * become part of its binding context.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ServiceTestResponse createServiceTestResponse() {
        return new ServiceTestResponse();
    }


    public GetInfoByMail createGetInfoByMail() {
        return new GetInfoByMail();
    }

    public Test createTest() {
        return new Test();
    }

    public TestResponse createTestResponse() {
        return new TestResponse();
    }

    public CheckAccountResponse createCheckAccountResponse() {
        return new CheckAccountResponse();
    }

    public CheckAccount createCheckAccount() {
        return new CheckAccount();
    }

    public GetInfoByMailResponse createGetInfoByMailResponse() {
        return new GetInfoByMailResponse();
    }

    public ServiceTest createServiceTest() {
        return new ServiceTest();
    }

}
