package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdlcn;

import java.net.URL;
import java.rmi.Remote;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.rpc.handler.HandlerRegistry;

/**
 * The ADauth service that ADauthSoapProxy builds its port from. The port is an
 * {@link ADauthSoapStub}, which posts SOAP 1.1 calls itself; the default address is the AD
 * stand-in's (port 8090), and the proxy's endpoint setting overrides it.
 */
public class ADauthLocator implements ADauth {
    private static final String NAMESPACE = "http://drarenor.biz/";

    private String aDauthSoapAddress = "http://localhost:8090/ADauth/ADauth.asmx";

    @Override
    public String getADauthSoapAddress() {
        return aDauthSoapAddress;
    }

    /**
     * Applies to every later getADauthSoap() call; a port built before keeps its address.
     */
    public void setADauthSoapEndpointAddress(String address) {
        aDauthSoapAddress = address;
    }

    @Override
    public ADauthSoap getADauthSoap() throws ServiceException {
        try {
            // A malformed address comes back as a ServiceException, not as a
            // MalformedURLException.
            return getADauthSoap(new URL(aDauthSoapAddress));
        } catch (java.net.MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public ADauthSoap getADauthSoap(URL portAddress) throws ServiceException {
        // Each call returns a new stub.
        return new ADauthSoapStub(portAddress.toString());
    }

    @Override
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // There is one port only, so the port name is not checked.
        return getPort(serviceEndpointInterface);
    }

    @Override
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Accepts ADauthSoap or any of its supertypes; any other interface is refused.
        if (serviceEndpointInterface.isAssignableFrom(ADauthSoap.class)) {
            return getADauthSoap();
        }
        throw new ServiceException("no port for " + serviceEndpointInterface.getName());
    }

    @Override
    public QName getServiceName() {
        return new QName(NAMESPACE, "ADauth");
    }

    @Override
    public Iterator getPorts() {
        return Collections.singletonList(new QName(NAMESPACE, "ADauthSoap")).iterator();
    }

    @Override
    public URL getWSDLDocumentLocation() {
        // No WSDL document backs this service.
        return null;
    }

    @Override
    public Call[] getCalls(QName portName) throws ServiceException {
        // Only the typed port is offered; every dynamic-call method throws.
        throw new ServiceException("dynamic calls are not offered; use getADauthSoap()");
    }

    @Override
    public Call createCall(QName portName) throws ServiceException {
        throw new ServiceException("dynamic calls are not offered; use getADauthSoap()");
    }

    @Override
    public Call createCall(QName portName, QName operationName) throws ServiceException {
        throw new ServiceException("dynamic calls are not offered; use getADauthSoap()");
    }

    @Override
    public Call createCall(QName portName, String operationName) throws ServiceException {
        throw new ServiceException("dynamic calls are not offered; use getADauthSoap()");
    }

    @Override
    public Call createCall() throws ServiceException {
        throw new ServiceException("dynamic calls are not offered; use getADauthSoap()");
    }

    @Override
    public TypeMappingRegistry getTypeMappingRegistry() {
        // No type mapping or handler registry is kept; callers get null.
        return null;
    }

    @Override
    public HandlerRegistry getHandlerRegistry() {
        return null;
    }
}
