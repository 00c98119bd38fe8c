package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLVO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import net.shibboleth.utilities.java.support.security.SecureRandomIdentifierGenerationStrategy;
import net.shibboleth.utilities.java.support.xml.ParserPool;

import org.joda.time.DateTime;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.saml.common.SAMLVersion;
import org.opensaml.saml.common.xml.SAMLConstants;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.saml.saml2.core.Issuer;
import org.opensaml.saml.saml2.core.LogoutRequest;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.NameIDPolicy;
import org.opensaml.saml.saml2.core.NameIDType;
import org.opensaml.saml.saml2.core.SessionIndex;
import org.opensaml.saml.saml2.metadata.Endpoint;
import org.opensaml.saml.saml2.metadata.SingleLogoutService;
import org.opensaml.saml.saml2.metadata.SingleSignOnService;
import org.springframework.util.StringUtils;

/**
 * Builds the SAML 2.0 messages of IAM as service provider (entity id {iam}/sp/{sysId}) and the
 * callback addresses of the app that asked for the sign-on.
 */
public class SAMLUtil {

    /**
     * One shared generator for every request ID built here.
     */
    private static final SecureRandomIdentifierGenerationStrategy ID_GENERATOR = new SecureRandomIdentifierGenerationStrategy();

    /**
     * An empty OpenSAML object of the type (its element name from DEFAULT_ELEMENT_NAME).
     */
    public static XMLObject buildSAMLObject(Class<?> type) {
        try {
            // Every OpenSAML type declares a static DEFAULT_ELEMENT_NAME; a class without it ends
            // as IllegalArgumentException, and an element with no registered builder makes
            // getBuilderOrThrow fail.
            QName name = (QName) type.getDeclaredField("DEFAULT_ELEMENT_NAME").get(null);
            return XMLObjectProviderRegistrySupport.getBuilderFactory().getBuilderOrThrow(name).buildObject(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a SAML object type: " + type, e);
        }
    }

    public static String generateSecureRandomId() {
        return ID_GENERATOR.generateIdentifier();
    }

    public static ParserPool getParserPool() {
        return XMLObjectProviderRegistrySupport.getParserPool();
    }

    public static AuthnRequest buildAuthnRequest(String tenantId, TenantMetadataSAMLVO samlVO, SysSsoUrlConfig config, String iamUri) {
        AuthnRequest request = (AuthnRequest) buildSAMLObject(AuthnRequest.class);
        request.setID(generateSecureRandomId());
        request.setVersion(SAMLVersion.VERSION_20);
        request.setIssueInstant(new DateTime());
        request.setDestination(samlVO.getSsoUrl());
        request.setProtocolBinding(SAMLConstants.SAML2_POST_BINDING_URI);
        request.setAssertionConsumerServiceURL(String.format("%s/api/iam/v2/saml/acs/%s/%s", iamUri, tenantId, config.getSysId()));
        request.setIssuer(issuer(iamUri, config.getSysId()));
        NameIDPolicy policy = (NameIDPolicy) buildSAMLObject(NameIDPolicy.class);
        // PERSISTENT with AllowCreate lets the identity provider issue a lasting identifier on
        // first sign-on; the logout request names the user in the same format.
        policy.setFormat(NameIDType.PERSISTENT);
        policy.setAllowCreate(true);
        request.setNameIDPolicy(policy);
        return request;
    }

    public static LogoutRequest buildLogoutRequest(TenantMetadataSAMLVO samlVO, String iamUri, String nameId, String sessionIndex) {
        LogoutRequest request = (LogoutRequest) buildSAMLObject(LogoutRequest.class);
        request.setID(generateSecureRandomId());
        request.setVersion(SAMLVersion.VERSION_20);
        request.setIssueInstant(new DateTime());
        request.setDestination(samlVO.getLogoutUrl());
        Issuer issuer = (Issuer) buildSAMLObject(Issuer.class);
        // The logout issuer is {iamUri}/sp with no app suffix, unlike the sign-on request.
        issuer.setValue(iamUri + "/sp");
        request.setIssuer(issuer);
        NameID name = (NameID) buildSAMLObject(NameID.class);
        name.setFormat(NameIDType.PERSISTENT);
        name.setValue(nameId);
        request.setNameID(name);
        // Optional; under SAML, a logout request without a session index covers every session of
        // the name id.
        if (StringUtils.hasText(sessionIndex)) {
            SessionIndex index = (SessionIndex) buildSAMLObject(SessionIndex.class);
            index.setSessionIndex(sessionIndex);
            request.getSessionIndexes().add(index);
        }
        return request;
    }

    /**
     * The identity provider's sign-on (binding REDIRECT or POST as configured) or sign-out
     * (redirect) address.
     */
    public static Endpoint getIDPEndpoint(TenantMetadataSAMLVO samlVO, boolean login) {
        Endpoint endpoint;
        if (login) {
            endpoint = (Endpoint) buildSAMLObject(SingleSignOnService.class);
            // Only exactly "REDIRECT" (case-sensitive) selects redirect; any other value, null
            // included, gives POST.
            endpoint.setBinding("REDIRECT".equals(samlVO.getBindType()) ? SAMLConstants.SAML2_REDIRECT_BINDING_URI : SAMLConstants.SAML2_POST_BINDING_URI);
            endpoint.setLocation(samlVO.getSsoUrl());
        } else {
            endpoint = (Endpoint) buildSAMLObject(SingleLogoutService.class);
            // Sign-out always uses the redirect binding.
            endpoint.setBinding(SAMLConstants.SAML2_REDIRECT_BINDING_URI);
            endpoint.setLocation(samlVO.getLogoutUrl());
        }
        return endpoint;
    }

    /**
     * The app's success address with the one-time code that /identity/token/saml/access trades
     * for a token, and the name id and session the sign-out needs.
     */
    public static String getSuccessCallbackUrl(String url, String code, String nameId, String sessionIndex) {
        return url + (url.contains("?") ? "&" : "?") + "code=" + encode(code) + "&nameId=" + encode(nameId)
                + "&sessionIndex=" + encode(sessionIndex);
    }

    public static String getFailCallbackUrl(String url, String message) {
        return url + (url.contains("?") ? "&" : "?") + "error=" + encode(message);
    }

    private static Issuer issuer(String iamUri, String sysId) {
        Issuer issuer = (Issuer) buildSAMLObject(Issuer.class);
        issuer.setValue(iamUri + "/sp/" + sysId);
        return issuer;
    }

    private static String encode(String value) {
        // Form encoding in UTF-8: "a@b c" becomes "a%40b+c".
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
