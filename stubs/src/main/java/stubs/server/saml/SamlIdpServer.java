package stubs.server.saml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.HtmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.server.ldap.Directory;

/**
 * Stand-in for a tenant's SAML 2.0 identity provider (IAM's SAML routes, ssoUrl {stand-in}/saml/sso):
 * it takes IAM's AuthnRequest (HTTP-Redirect or HTTP-POST binding), asks for an account of the
 * directory stand-in, and posts to the request's assertion consumer service a Response whose
 * Assertion (NameID the account's sAMAccountName, its entry's attributes as strings) is signed
 * (RSA-SHA256, exclusive c14n) with the development key stubs.saml.key. IAM trusts it when the
 * tenant's SAML credentials hold the certificate stubs.saml.certificate, which /saml/metadata shows.
 */
@RestController
@RequestMapping("/saml")
public class SamlIdpServer {

    private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String SAMLP = "urn:oasis:names:tc:SAML:2.0:protocol";

    private final Directory directory;
    private final PrivateKey key;
    private final X509Certificate certificate;

    public SamlIdpServer(Directory directory, @Value("${stubs.saml.key}") Resource key,
                         @Value("${stubs.saml.certificate}") Resource certificate) throws Exception {
        this.directory = directory;
        this.key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem(key)));
        this.certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem(certificate)));
    }

    @GetMapping(value = "/metadata", produces = MediaType.APPLICATION_XML_VALUE)
    public String metadata() throws Exception {
        return "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" entityID=\""
                + entityId() + "\"><md:IDPSSODescriptor protocolSupportEnumeration=\"" + SAMLP + "\"><md:KeyDescriptor use=\"signing\">"
                + "<ds:KeyInfo><ds:X509Data><ds:X509Certificate>" + Base64.getEncoder().encodeToString(certificate.getEncoded())
                + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></md:KeyDescriptor><md:SingleSignOnService"
                + " Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\" Location=\"" + entityId() + "/sso\"/><md:SingleSignOnService"
                + " Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"" + entityId() + "/sso\"/>"
                + "</md:IDPSSODescriptor></md:EntityDescriptor>";
    }

    /** HTTP-Redirect binding: the request deflated and Base64-encoded. */
    @GetMapping(value = "/sso", produces = MediaType.TEXT_HTML_VALUE)
    public String redirectBinding(@RequestParam("SAMLRequest") String request, @RequestParam(value = "RelayState", required = false) String relayState)
            throws Exception {
        Inflater inflater = new Inflater(true);
        inflater.setInput(Base64.getMimeDecoder().decode(request));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int read = inflater.inflate(buffer);
            if (read == 0 && inflater.needsInput()) {
                throw new IllegalArgumentException("SAMLRequest is cut short");
            }
            xml.write(buffer, 0, read);
        }
        return page(Base64.getEncoder().encodeToString(xml.toByteArray()), relayState, false);
    }

    /** HTTP-POST binding: the request Base64-encoded. */
    @PostMapping(value = "/sso", produces = MediaType.TEXT_HTML_VALUE)
    public String postBinding(@RequestParam("SAMLRequest") String request, @RequestParam(value = "RelayState", required = false) String relayState) {
        return page(request.replaceAll("\\s", ""), relayState, false);
    }

    /** Checks the account and posts the signed Response to the request's assertion consumer service. */
    @PostMapping(value = "/login", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> login(@RequestParam("SAMLRequest") String request, @RequestParam(value = "RelayState", required = false) String relayState,
                                        @RequestParam String username, @RequestParam String password) throws Exception {
        Map<String, String> account = directory.authenticate(username, password);
        if (account == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(page(request, relayState, true));
        }
        Element authnRequest = parse(new String(Base64.getDecoder().decode(request), StandardCharsets.UTF_8)).getDocumentElement();
        // Only AssertionConsumerServiceURL is read, and it is not checked against any registered
        // service-provider metadata. A request that names its service by
        // AssertionConsumerServiceIndex gets an empty acs here, whereas a full SAML identity
        // provider looks that index up in the provider's metadata.
        String acs = authnRequest.getAttribute("AssertionConsumerServiceURL");
        String response = Base64.getEncoder().encodeToString(response(authnRequest, acs, account).getBytes(StandardCharsets.UTF_8));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("SAMLResponse", response);
        fields.put("RelayState", relayState);
        return ResponseEntity.ok("<!DOCTYPE html><html><body onload=\"document.forms[0].submit()\">" + form(acs, fields)
                + "<noscript><button form=\"saml\">Continue</button></noscript></body></html>");
    }

    private String response(Element request, String acs, Map<String, String> account) throws Exception {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        String assertionId = "_" + UUID.randomUUID();
        String inResponseTo = HtmlUtils.htmlEscape(request.getAttribute("ID"));
        String audience = request.getElementsByTagNameNS(SAML, "Issuer").getLength() == 0 ? ""
                : HtmlUtils.htmlEscape(request.getElementsByTagNameNS(SAML, "Issuer").item(0).getTextContent());
        String attributes = account.entrySet().stream().filter(a -> !"dn".equals(a.getKey())).map(a -> "<saml:Attribute Name=\""
                + HtmlUtils.htmlEscape(a.getKey()) + "\"><saml:AttributeValue xsi:type=\"xs:string\">" + HtmlUtils.htmlEscape(a.getValue())
                + "</saml:AttributeValue></saml:Attribute>").collect(Collectors.joining());
        // The NameID format is always persistent, whatever NameIDPolicy the request asks for. A
        // SAML 2.0 identity provider otherwise honours a requested format or answers with an error
        // status.
        String xml = "<samlp:Response xmlns:samlp=\"" + SAMLP + "\" xmlns:saml=\"" + SAML + "\" ID=\"_" + UUID.randomUUID()
                + "\" Version=\"2.0\" IssueInstant=\"" + now + "\" Destination=\"" + HtmlUtils.htmlEscape(acs) + "\" InResponseTo=\"" + inResponseTo
                + "\"><saml:Issuer>" + entityId() + "</saml:Issuer><samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/>"
                + "</samlp:Status><saml:Assertion xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " ID=\"" + assertionId + "\" Version=\"2.0\" IssueInstant=\"" + now + "\"><saml:Issuer>" + entityId() + "</saml:Issuer>"
                + "<saml:Subject><saml:NameID Format=\"urn:oasis:names:tc:SAML:2.0:nameid-format:persistent\">"
                + HtmlUtils.htmlEscape(Directory.account(account)) + "</saml:NameID><saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\">"
                + "<saml:SubjectConfirmationData InResponseTo=\"" + inResponseTo + "\" NotOnOrAfter=\"" + now.plusSeconds(300) + "\" Recipient=\""
                + HtmlUtils.htmlEscape(acs) + "\"/></saml:SubjectConfirmation></saml:Subject><saml:Conditions NotBefore=\"" + now + "\" NotOnOrAfter=\""
                + now.plusSeconds(300) + "\"><saml:AudienceRestriction><saml:Audience>" + audience + "</saml:Audience></saml:AudienceRestriction>"
                + "</saml:Conditions><saml:AuthnStatement AuthnInstant=\"" + now + "\" SessionIndex=\"_" + UUID.randomUUID() + "\"><saml:AuthnContext>"
                + "<saml:AuthnContextClassRef>urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport</saml:AuthnContextClassRef>"
                + "</saml:AuthnContext></saml:AuthnStatement><saml:AttributeStatement>" + attributes + "</saml:AttributeStatement>"
                + "</saml:Assertion></samlp:Response>";
        Document document = parse(xml);
        Element assertion = (Element) document.getElementsByTagNameNS(SAML, "Assertion").item(0);
        assertion.setIdAttribute("ID", true);
        XMLSignatureFactory signatures = XMLSignatureFactory.getInstance("DOM");
        Reference reference = signatures.newReference("#" + assertionId, signatures.newDigestMethod(DigestMethod.SHA256, null),
                List.of(signatures.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                        signatures.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
        SignedInfo signedInfo = signatures.newSignedInfo(signatures.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE,
                (C14NMethodParameterSpec) null), signatures.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
        KeyInfoFactory keyInfos = signatures.getKeyInfoFactory();
        DOMSignContext context = new DOMSignContext(key, assertion, assertion.getElementsByTagNameNS(SAML, "Subject").item(0));
        context.setDefaultNamespacePrefix("ds");
        signatures.newXMLSignature(signedInfo, keyInfos.newKeyInfo(List.of(keyInfos.newX509Data(List.of(certificate))))).sign(context);
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }

    private String page(String request, String relayState, boolean failed) {
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("SAMLRequest", request);
        hidden.put("RelayState", relayState);
        return Directory.loginPage("SAML identity provider", entityId() + "/login", hidden, failed);
    }

    private static String form(String action, Map<String, String> fields) {
        StringBuilder form = new StringBuilder("<form id=\"saml\" method=\"post\" action=\"").append(HtmlUtils.htmlEscape(action)).append("\">");
        fields.forEach((name, value) -> {
            if (value != null) {
                form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(HtmlUtils.htmlEscape(value)).append("\">");
            }
        });
        return form.append("</form>").toString();
    }

    private static String entityId() {
        return ServletUriComponentsBuilder.fromCurrentContextPath().path("/saml").toUriString();
    }

    private static byte[] pem(Resource resource) throws Exception {
        try (InputStream in = resource.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            return Base64.getMimeDecoder().decode(text.lines().filter(line -> !line.startsWith("#") && !line.startsWith("-----"))
                    .collect(Collectors.joining()));
        }
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
