package com.drarenor.dap.middleware.commons.crypto;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drarenor.dap.middleware.commons.core.codec.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Digests of text (SHA-256 and MD5 of UTF-8) and app tokens.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /**
     * SHA-256, Base64.
     */
    public static String sha256(String data) {
        return Base64.encode(org.apache.commons.codec.digest.DigestUtils.sha256(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5, lower-case hex.
     */
    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5, Base64 (as in a Content-MD5 header).
     */
    public static String md5(byte[] data) {
        return Base64.encode(org.apache.commons.codec.digest.DigestUtils.md5(data));
    }

    /**
     * An app token: a JWT with the app's id as claim {@code id}, signed (HMAC-SHA256) with the key.
     */
    public static String getAppToken(String appId, String key) {
        return JWT.create().withClaim("id", appId).withIssuedAt(new Date()).sign(Algorithm.HMAC256(key));
    }
}
