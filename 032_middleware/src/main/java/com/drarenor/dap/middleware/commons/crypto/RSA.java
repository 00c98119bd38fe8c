package com.drarenor.dap.middleware.commons.crypto;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

/**
 * RSA (PKCS#1 padding, long data in blocks) of UTF-8 text with Base64 keys (X.509 public,
 * PKCS#8 private); ciphertext is Base64.
 */
public final class RSA {

    private RSA() {
    }

    public static KeyPair generateKeyPair(int keySize) {
        return SecureUtil.generateKeyPair("RSA", keySize);
    }

    /**
     * Encrypts with a public key.
     */
    public static String encrypt(String data, String publicKey) {
        return new cn.hutool.crypto.asymmetric.RSA(null, publicKey)
                .encryptBase64(data.getBytes(StandardCharsets.UTF_8), KeyType.PublicKey);
    }

    /**
     * Decrypts with a private key.
     */
    public static String decrypt(String data, String privateKey) {
        return new cn.hutool.crypto.asymmetric.RSA(privateKey, null).decryptStr(data, KeyType.PrivateKey);
    }
}
