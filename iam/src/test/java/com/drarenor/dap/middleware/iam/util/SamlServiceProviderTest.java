package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLVO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;

import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.opensaml.core.config.InitializationService;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.saml.saml2.metadata.Endpoint;
import org.opensaml.security.x509.BasicX509Credential;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * IAM as SAML service provider: the sign-on request it sends to a tenant's identity provider, the
 * answer it gives the app, and its signing key.
 */
class SamlServiceProviderTest {

    @Test
    void theRequestNamesIamsConsumerAndTheAppGetsItsCode() throws Exception {
        // OpenSAML must be initialized before its object builders work, or building the request
        // fails.
        InitializationService.initialize();
        TenantMetadataSAMLVO saml = new TenantMetadataSAMLVO();
        saml.setSsoUrl("https://idp.test/sso");
        saml.setBindType("REDIRECT");
        SysSsoUrlConfig app = new SysSsoUrlConfig();
        app.setSysId("appA");

        AuthnRequest request = SAMLUtil.buildAuthnRequest("t42", saml, app, "http://iam.test");
        assertThat(request.getAssertionConsumerServiceURL()).isEqualTo("http://iam.test/api/iam/v2/saml/acs/t42/appA");
        assertThat(request.getIssuer().getValue()).isEqualTo("http://iam.test/sp/appA");
        assertThat(request.getDestination()).isEqualTo("https://idp.test/sso");
        // Bind type "REDIRECT" maps to the HTTP-Redirect binding URN.
        Endpoint idp = SAMLUtil.getIDPEndpoint(saml, true);
        assertThat(idp.getBinding()).isEqualTo("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect");

        // The URL already has a query, so parameters follow with "&"; values are URL-encoded
        // ("n&1" becomes "n%261") and a null session index gives an empty value.
        assertThat(SAMLUtil.getSuccessCallbackUrl("https://app.test/cb?x=1", "c0de", "n&1", null))
                .isEqualTo("https://app.test/cb?x=1&code=c0de&nameId=n%261&sessionIndex=");
        // A non-ASCII error message is percent-encoded as UTF-8.
        assertThat(SAMLUtil.getFailCallbackUrl("https://app.test/fail", "系统异常")).startsWith("https://app.test/fail?error=%E7%B3%BB");
    }

    @Test
    void theSigningKeyBelongsToTheCertificate() throws Exception {
        // Signing and verifying the same bytes proves the private key pairs with the certificate's
        // public key.
        BasicX509Credential credential = (BasicX509Credential) SPCredentialsUtil.getCredential();
        X509Certificate certificate = credential.getEntityCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(credential.getPrivateKey());
        signer.update("saml".getBytes());
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(certificate);
        verifier.update("saml".getBytes());
        assertThat(verifier.verify(signature)).isTrue();
    }
}
