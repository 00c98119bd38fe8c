package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.commons.crypto.constant.AlgorithmEnum;
import com.drarenor.dap.middle.kms.utils.PemUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.opensaml.security.credential.Credential;
import org.opensaml.security.x509.BasicX509Credential;

/**
 * The service provider's SAML signing credential: the certificate saml_sp_certificate.pem and its
 * PKCS#8 key saml_sp_private_key.pem (working folder, config/ or class path, as the other keys).
 */
public class SPCredentialsUtil {

    private static final String CERTIFICATE_PATH = "saml_sp_certificate.pem";
    private static final String PRIVATE_KEY_PATH = "saml_sp_private_key.pem";

    /**
     * Built once and shared by every caller through the synchronized getter.
     */
    private static BasicX509Credential credential;

    /**
     * Synchronized, so concurrent first calls read the files once; a failed read leaves the field
     * null and the next call tries again.
     */
    public static synchronized Credential getCredential() {
        if (credential == null) {
            try {
                String certificate = PemUtils.readKeyFromPemFile(CERTIFICATE_PATH, AlgorithmEnum.RSA);
                // The text read is decoded as base64 PKCS#8; a key in any other encoding fails in
                // generatePrivate.
                byte[] key = Base64.getDecoder().decode(PemUtils.readKeyFromPemFile(PRIVATE_KEY_PATH, AlgorithmEnum.RSA));
                PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
                credential = new BasicX509Credential(IDPCredentialsUtil.getX509CertificateFromString(certificate), privateKey);
            } catch (Exception e) {
                throw new IllegalStateException("SAML service provider credential cannot be read", e);
            }
        }
        return credential;
    }
}
