package com.drarenor.dap.middleware.commons.crypto;

import com.drarenor.dap.middle.kms.constants.KeyConstant;

/**
 * Passwords and secrets a client sends encrypted. The client sends its own public key encrypted
 * with the platform's RSA public key; the AES key for its data is derived from that public key
 * with the platform's login key, so any instance can derive it again.
 */
public final class PwdUtils {

    private static final int AES_KEY_LENGTH = 16;

    private PwdUtils() {
    }

    /**
     * The AES key for a client's data (16 characters).
     */
    public static String getAesKey(String clientPublicKey) {
        return SignUtils.sign(KeyConstant.LOGIN, clientPublicKey).substring(0, AES_KEY_LENGTH);
    }

    public static String encryptPwd(String data, String clientPublicKey) {
        return AES.encrypt(data, getAesKey(clientPublicKey));
    }

    public static String decryptPwd(String data, String clientPublicKey) {
        return AES.decrypt(data, getAesKey(clientPublicKey));
    }

    /**
     * Decrypts data from a client that sent its public key RSA-encrypted for {@code privateKey}.
     */
    public static String getPassWord(String data, String clientEncryptPublicKey, String privateKey) {
        return decryptPwd(data, RSA.decrypt(clientEncryptPublicKey, privateKey));
    }

    /**
     * Encrypts data with a key for use in URLs (AES, hex).
     */
    public static String encodeHex(String data, String key) {
        return AES.encryptHex(data, key);
    }
}
