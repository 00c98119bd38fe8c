/*
 * Wraps an ADauthSoap stub from ADauthLocator and forwards each port call to it, creating the stub
 * on first use if construction did not. The endpoint field and the stub's endpoint property are
 * kept in step: an endpoint given beforehand is pushed onto the stub, otherwise the stub's default
 * address is read back into the field.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdlcn;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class ADauthSoapProxy implements ADauthSoap {
    private String _endpoint = null;
    private ADauthSoap aDauthSoap = null;

    public ADauthSoapProxy() {
        _initADauthSoapProxy();
    }

    public ADauthSoapProxy(String endpoint) {
        _endpoint = endpoint;
        _initADauthSoapProxy();
    }

    private void _initADauthSoapProxy() {
        try {
            aDauthSoap = (new ADauthLocator()).getADauthSoap();
            if (aDauthSoap != null) {
                // A constructor-supplied endpoint overrides the locator default; otherwise the
                // default is copied so getEndpoint reports the address actually in use.
                if (_endpoint != null)
                    ((Stub) aDauthSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String) ((Stub) aDauthSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
            }

        } catch (ServiceException serviceException) {
            // port stays unset; a later call retries the initialization
        }
    }

    public String getEndpoint() {
        return _endpoint;
    }

    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        // If the stub does not exist yet, only the field is stored, and the next initialization
        // applies it to the new stub.
        if (aDauthSoap != null)
            ((Stub) aDauthSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);

    }

    public ADauthSoap getADauthSoap() {
        if (aDauthSoap == null)
            _initADauthSoapProxy();
        return aDauthSoap;
    }

    /**
     * Each delegate first retries initialization if the stub is still null, then forwards the
     * request unchanged and returns the service's reply as is.
     */
    public String check_Account(String requestXML) throws RemoteException {
        if (aDauthSoap == null)
            _initADauthSoapProxy();
        return aDauthSoap.check_Account(requestXML);
    }

    public String getInfo_ByMail(String requestXML) throws RemoteException {
        if (aDauthSoap == null)
            _initADauthSoapProxy();
        return aDauthSoap.getInfo_ByMail(requestXML);
    }

    public String test() throws RemoteException {
        if (aDauthSoap == null)
            _initADauthSoapProxy();
        return aDauthSoap.test();
    }

    public String serviceTest() throws RemoteException {
        if (aDauthSoap == null)
            _initADauthSoapProxy();
        return aDauthSoap.serviceTest();
    }

}
