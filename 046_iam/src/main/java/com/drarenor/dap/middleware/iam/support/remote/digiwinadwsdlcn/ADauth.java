/*
 * JAX-RPC service interface that reports the SOAP port's endpoint address and returns ADauthSoap
 * stubs, either at the default address or a given URL.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdlcn;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ADauth extends Service {
    public String getADauthSoapAddress();

    public ADauthSoap getADauthSoap() throws ServiceException;

    public ADauthSoap getADauthSoap(URL portAddress) throws ServiceException;
}
