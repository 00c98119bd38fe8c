/*
 * Issues and checks HMAC-256 signed JWTs that carry a JSON string in a "data" claim, with subject
 * "iam" and an issuer made of a fixed prefix plus a caller-given suffix. The sign overloads all
 * end in the two four-argument forms. verify and getData rebuild the same issuer and subject
 * rules, so a token passes only when read with the suffix it was signed with.
 */
package com.drarenor.dap.middleware.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class JwtUtils {

    /**
     * Default lifetime in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, one day.
     */
    private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;
    /**
     * The signing key, from the system property dap.middleware.jwt.key; without it nothing is signed or verified.
     */
    private static final String KEY = System.getProperty("dap.middleware.jwt.key");
    private static final String SUB = "iam";
    /**
     * The suffix is appended to this prefix; an empty suffix leaves the prefix alone as the
     * issuer.
     */
    private static final String ISSUER = "drarenor.dap.middleware.iam.";

    /**
     * Pairs with sign(json), which also uses an empty suffix.
     */
    public static boolean verify(String token) {
        return verify(token, "");
    }

    /**
     * 返回false，代表校验未通过
     * @param token
     * @param issuer
     * @return
     */
    public static boolean verify(String token, String issuer) {
        try {
            Algorithm algorithm = Algorithm.HMAC256(KEY);
            JWTVerifier verifier = JWT.require(algorithm)
                    .withIssuer(ISSUER + issuer)
                    .withSubject(SUB)
                    .build();
            verifier.verify(token);
            return true;
        } catch (JWTVerificationException exception){
            //Invalid signature/claims
            return false;
        } catch (Exception e) {
            // Any other failure, such as building the algorithm, also gives false instead of
            // throwing.
            return false;
        }
    }

    public static String getData(String token, String issuer) throws UnsupportedEncodingException {
        Algorithm algorithm = Algorithm.HMAC256(KEY);
        JWTVerifier verifier = JWT.require(algorithm)
                .withIssuer(ISSUER + issuer)
                .withSubject(SUB)
                .build();
        // Unlike verify, a bad signature, wrong issuer or subject, or an expired token throws here
        // instead of returning false.
        DecodedJWT jwt = verifier.verify(token);
        Claim data = jwt.getClaim("data");
        return data.asString();
    }

    /**
     * Reads the data claim by decoding alone; signature, issuer and expiry are not checked.
     */
    public static String getDataWithoutVerify(String token, String issuer) throws UnsupportedEncodingException {
        DecodedJWT jwt = com.auth0.jwt.JWT.decode(token);
        Claim data = jwt.getClaim("data");
        return data.asString();
    }

    public static String sign(String json, String key, String issuer, long expire) {
        if(StringUtils.isEmpty(json)) {
            throw new IllegalArgumentException("json 不能为null");
        }
        try {
            // Expiry is now plus expire milliseconds; with EXPIRE_TIME, a token made at time t
            // fails verification after t + 86,400,000 ms.
            Date date = new Date(System.currentTimeMillis() + expire);
            Algorithm algorithm = Algorithm.HMAC256(key);
            return JWT.create()
                    .withIssuer(ISSUER + issuer)
                    .withSubject(SUB)
                    .withClaim("data", json)
                    .withExpiresAt(date)
                    .sign(algorithm);
        } catch (Exception e) {
            // Any signing failure reaches callers wrapped in a BusinessException.
            throw new BusinessException(e);
        }
    }

    /**
     * No expiry claim is set, so verification has no deadline to reject it on.
     */
    public static String sign(String json, String key, String issuer) {
        if(StringUtils.isEmpty(json)) {
            throw new IllegalArgumentException("json 不能为null");
        }
        try {
            Algorithm algorithm = Algorithm.HMAC256(key);
            return JWT.create()
                    .withIssuer(ISSUER + issuer)
                    .withSubject(SUB)
                    .withClaim("data", json)
                    .sign(algorithm);
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    public static String sign(String json, String issuer, long expire) {
        return sign(json, KEY, issuer, expire);
    }

    /**
     * true gives a one-day token and false gives a token with no expiry, both signed with KEY.
     */
    public static String sign(String json, String issuer, boolean isExpire) {
        if (isExpire) {
            return sign(json, KEY, issuer, EXPIRE_TIME);
        }
        return sign(json, KEY, issuer);
    }

    public static String sign(String json) {
        return sign(json, KEY, "", EXPIRE_TIME);
    }

}
