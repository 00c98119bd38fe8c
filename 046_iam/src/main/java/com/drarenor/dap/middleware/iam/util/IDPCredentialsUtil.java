/*
 * Turns certificate text into an X509Certificate and wraps it as an OpenSAML BasicX509Credential.
 * The text is first stripped to a bare Base64 body, then decoded and parsed by the JDK's X.509
 * CertificateFactory.
 */
package com.drarenor.dap.middleware.iam.util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.opensaml.security.x509.BasicX509Credential;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IDPCredentialsUtil
 *
 */
public class IDPCredentialsUtil {

    private final static Logger logger = LoggerFactory.getLogger(IDPCredentialsUtil.class);

    public static X509Certificate getX509CertificateFromString(String credentials) throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // The basic Base64 decoder rejects any leftover character outside its alphabet, such as a
        // carriage return or a tab, with IllegalArgumentException. Bytes that are not a
        // certificate give CertificateException.
        byte[] certificateData = Base64.getDecoder().decode(removeCertificateBeginEndLines(credentials));
        ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateData);
        return (X509Certificate) certificateFactory.generateCertificate(inputStream);
    }

    public static String removeCertificateBeginEndLines(String credentials) {
        // Only the PEM markers, line feeds and spaces are removed, and the remaining body is
        // logged at info.
        String replacedStr = credentials.replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replaceAll("\n", "")
                .replaceAll(" ", "");
        logger.info("replaced credentials:{}", replacedStr);
        return replacedStr;
    }

    public static BasicX509Credential getBasicX509CredentialFromString(String credentials) throws CertificateException {
        return new BasicX509Credential(getX509CertificateFromString(credentials));
    }
}
