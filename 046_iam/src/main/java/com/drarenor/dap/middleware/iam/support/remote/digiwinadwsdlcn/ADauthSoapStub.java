package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdlcn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.Stub;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The ADauthSoap port: each operation is one SOAP 1.1 document/literal post to the endpoint
 * address, with the request XML as the single RequestXML element and the text of the
 * {operation}Result element as the answer. A SOAP fault or an HTTP error is a RemoteException.
 */
public class ADauthSoapStub implements ADauthSoap, Stub {
    private static final String NAMESPACE = "http://drarenor.biz/";

    private final Map<String, Object> properties = new HashMap<>();

    /**
     * The endpoint goes in as the standard endpoint-address property, so _setProperty with that
     * name changes where later operations post.
     */
    public ADauthSoapStub(String endpoint) {
        properties.put(ENDPOINT_ADDRESS_PROPERTY, endpoint);
    }

    @Override
    public String check_Account(String requestXML) throws RemoteException {
        return invoke("Check_Account", requestXML);
    }

    @Override
    public String getInfo_ByMail(String requestXML) throws RemoteException {
        return invoke("GetInfo_ByMail", requestXML);
    }

    @Override
    public String test() throws RemoteException {
        return invoke("Test", null);
    }

    @Override
    public String serviceTest() throws RemoteException {
        return invoke("ServiceTest", null);
    }

    /**
     * Test and ServiceTest pass no request, so their operation element is sent empty, with no
     * RequestXML child.
     */
    private String invoke(String operation, String requestXML) throws RemoteException {
        StringBuilder body = new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (requestXML != null) {
            body.append("<RequestXML>").append(escape(requestXML)).append("</RequestXML>");
        }
        body.append("</").append(operation).append("></soap:Body></soap:Envelope>");
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL((String) properties.get(ENDPOINT_ADDRESS_PROPERTY)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operation + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A SOAP 1.1 fault arrives with HTTP 500, and its body carries the faultstring. That
            // body is read from the error stream.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // There is no stream to read when the server sent no body.
            if (in == null) {
                throw new RemoteException(operation + " answered HTTP " + status);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document;
            try (InputStream stream = in) {
                document = factory.newDocumentBuilder().parse(stream);
            }
            // The fault is checked before the status, so its text rather than the bare status
            // becomes the message. Any namespace matches.
            NodeList fault = document.getElementsByTagNameNS("*", "faultstring");
            if (fault.getLength() > 0) {
                throw new RemoteException(fault.item(0).getTextContent());
            }
            if (status >= 400) {
                throw new RemoteException(operation + " answered HTTP " + status);
            }
            NodeList result = document.getElementsByTagNameNS(NAMESPACE, operation + "Result");
            // An answer without the {operation}Result element yields null, not an error.
            return result.getLength() == 0 ? null : result.item(0).getTextContent();
        } catch (RemoteException e) {
            // Rethrown unchanged so the catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw new RemoteException(operation + " failed", e);
        }
    }

    private static String escape(String text) {
        // & is replaced first. Done later, it would turn the &lt; and &gt; already written into
        // &amp;lt; and &amp;gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void _setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public Object _getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public Iterator _getPropertyNames() {
        return properties.keySet().iterator();
    }
}
