/*
 * Client-side JAX-WS service for the ADauth SOAP endpoint at a fixed WSDL URL. createInstance
 * builds one shared instance from the URL that getUrl produces. Callers then ask getADauthSoap for
 * an ADauthSoap proxy, and each proxy method sends one SOAP call. The public constructors let
 * callers give their own WSDL location, service name or WebServiceFeature settings instead of the
 * shared instance.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebServiceClient(name = "ADauth",
        targetNamespace = "http://drarenor.biz/",
        wsdlLocation = "http://adauth-ws.example/ADauth/ADauth.asmx?WSDL")
public class ADauth extends Service {
    private static final Logger logger = LoggerFactory.getLogger(ADauth.class);

    private final static QName ADAUTH_QNAME = new QName("http://drarenor.biz/", "ADauth");

    /**
     * Shared instance set by createInstance; it stays null until a URL has been built.
     */
    private static ADauth adauth;

    /**
     * Creates the shared instance on the first successful call and returns that same object on
     * later calls. If getUrl returns null, a WebServiceException is thrown and the field stays
     * null, so the next call tries again.
     */
    public static ADauth createInstance() {
        if (adauth == null) {
            URL url = getUrl();
            if (url != null) {
                adauth = new ADauth(url, ADAUTH_QNAME);
            } else {
                throw new WebServiceException("无法连接到http://adauth-ws.example/ADauth/ADauth.asmx");
            }
        }
        return adauth;
    }

    private static URL getUrl() {
        URL url = null;
        // Makes up to 20 attempts to build the URL, sleeping one second after each failure, and
        // leaves the loop at the first success. If all 20 fail, url is still null and the caller
        // sees null.
        for (int i = 0; i < 20; i++) {
            try {
                url = new URL("http://adauth-ws.example/ADauth/ADauth.asmx?WSDL");
                break;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    logger.error(ex.getMessage(), ex);
                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again here for code further up the stack to see.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return url;
    }

    public ADauth(URL wsdlLocation) {
        super(wsdlLocation, ADAUTH_QNAME);
    }

    public ADauth(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, ADAUTH_QNAME, features);
    }

    public ADauth(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ADauth(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * Returns a proxy typed as ADauthSoap for the ADauthSoap port of this service. The overload
     * below also passes the given WebServiceFeature settings to the port.
     */
    @WebEndpoint(name = "ADauthSoap")
    public ADauthSoap getADauthSoap() {
        return super.getPort(new QName("http://drarenor.biz/", "ADauthSoap"), ADauthSoap.class);
    }

    @WebEndpoint(name = "ADauthSoap")
    public ADauthSoap getADauthSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://drarenor.biz/", "ADauthSoap"), ADauthSoap.class, features);
    }

}
