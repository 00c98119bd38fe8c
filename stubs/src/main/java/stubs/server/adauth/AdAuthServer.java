package stubs.server.adauth;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import stubs.server.ldap.Directory;

/**
 * Stand-in for the company's AD account check, the ADauth SOAP service that IAM's util.Dom4jUtil
 * calls over CXF at dap.middleware.iam.ad.wsdl (document/literal, namespace http://drarenor.biz/):
 * the WSDL at /ADauth/ADauth.asmx?WSDL, and Check_Account, whose RequestXML names an account and its
 * password, checked against the directory stand-in; the answer is the Execution XML with the
 * account's Info read from its entry. Check_ActDirec carries the password encrypted with a public
 * key whose private key the stand-in does not hold: it answers a fault, as for a password it
 * cannot read, and IAM goes on to the plain check.
 */
@RestController
public class AdAuthServer {

    private static final String NS = "http://drarenor.biz/";
    private static final String[] OPERATIONS = {"Check_Account", "Check_ActDirec"};
    /** Info attribute of the answer -> the entry attribute it is read from */
    private static final Map<String, String> INFO = new LinkedHashMap<>();

    static {
        String[] pairs = {"Name", "name", "Mail", "mail", "JCode", "employeeID", "Ext", "telephoneNumber", "Dept", "departmentNumber",
                "Area", "l", "Floor", "physicalDeliveryOfficeName", "EmpType", "employeeType", "JobTitle", "title",
                "DeptName", "department", "DeptName2", "division", "AreaCode", "c"};
        for (int i = 0; i < pairs.length; i += 2) {
            INFO.put(pairs[i], pairs[i + 1]);
        }
    }

    private final Directory directory;

    public AdAuthServer(Directory directory) {
        this.directory = directory;
    }

    @GetMapping(value = "/ADauth/ADauth.asmx", params = "WSDL", produces = MediaType.TEXT_XML_VALUE)
    public String wsdl(HttpServletRequest request) {
        StringBuilder types = new StringBuilder();
        StringBuilder messages = new StringBuilder();
        StringBuilder portType = new StringBuilder();
        StringBuilder binding = new StringBuilder();
        for (String op : OPERATIONS) {
            types.append(element(op, "RequestXML")).append(element(op + "Response", op + "Result"));
            messages.append(message(op + "SoapIn", op)).append(message(op + "SoapOut", op + "Response"));
            portType.append("<wsdl:operation name=\"").append(op).append("\"><wsdl:input message=\"tns:").append(op)
                    .append("SoapIn\"/><wsdl:output message=\"tns:").append(op).append("SoapOut\"/></wsdl:operation>");
            binding.append("<wsdl:operation name=\"").append(op).append("\"><soap:operation soapAction=\"").append(NS).append(op)
                    .append("\" style=\"document\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input>")
                    .append("<wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
                + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:s=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS
                + "\" targetNamespace=\"" + NS + "\"><wsdl:types><s:schema elementFormDefault=\"qualified\" targetNamespace=\"" + NS + "\">"
                + types + "</s:schema></wsdl:types>" + messages + "<wsdl:portType name=\"ADauthSoap\">" + portType + "</wsdl:portType>"
                + "<wsdl:binding name=\"ADauthSoap\" type=\"tns:ADauthSoap\"><soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
                + binding + "</wsdl:binding><wsdl:service name=\"ADauth\"><wsdl:port name=\"ADauthSoap\" binding=\"tns:ADauthSoap\">"
                + "<soap:address location=\"" + HtmlUtils.htmlEscape(request.getRequestURL().toString()) + "\"/></wsdl:port></wsdl:service>"
                + "</wsdl:definitions>";
    }

    @PostMapping(value = "/ADauth/ADauth.asmx", produces = MediaType.TEXT_XML_VALUE)
    public ResponseEntity<String> call(@RequestBody String envelope) throws Exception {
        Element operation = firstElement(parse(envelope).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
        String op = operation == null ? "" : operation.getLocalName();
        if (!"Check_Account".equals(op)) {
            String reason = "Check_ActDirec".equals(op) ? "the encrypted password cannot be read here" : "unknown operation " + op;
            return ResponseEntity.status(500).contentType(MediaType.TEXT_XML).body(soap("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + HtmlUtils.htmlEscape(reason) + "</faultstring></soap:Fault>"));
        }
        Element access = (Element) parse(operation.getTextContent()).getElementsByTagName("Access").item(0);
        Map<String, String> account = directory.authenticate(value(access, "AuthUser"), value(access, "AuthPSW"));
        StringBuilder result = new StringBuilder("<Response><Execution>");
        if (account == null) {
            result.append("<Status Code=\"1\" Message=\"The account or the password is wrong\"/>");
        } else {
            result.append("<Status Code=\"0\" Message=\"OK\"/><Info");
            INFO.forEach((name, attribute) -> result.append(' ').append(name).append("=\"")
                    .append(HtmlUtils.htmlEscape(account.getOrDefault(attribute, ""))).append('"'));
            result.append("/>");
        }
        result.append("</Execution></Response>");
        return ResponseEntity.ok(soap("<Check_AccountResponse xmlns=\"" + NS + "\"><Check_AccountResult>"
                + HtmlUtils.htmlEscape(result.toString()) + "</Check_AccountResult></Check_AccountResponse>"));
    }

    private static String element(String name, String child) {
        return "<s:element name=\"" + name + "\"><s:complexType><s:sequence><s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + child
                + "\" type=\"s:string\"/></s:sequence></s:complexType></s:element>";
    }

    private static String message(String name, String element) {
        return "<wsdl:message name=\"" + name + "\"><wsdl:part name=\"parameters\" element=\"tns:" + element + "\"/></wsdl:message>";
    }

    private static String soap(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String value(Element access, String name) {
        Node node = access == null ? null : access.getElementsByTagName(name).item(0);
        return node == null ? null : ((Element) node).getAttribute("value");
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
