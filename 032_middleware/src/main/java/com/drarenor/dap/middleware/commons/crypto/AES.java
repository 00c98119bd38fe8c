package com.drarenor.dap.middleware.commons.crypto;

import com.drarenor.dap.middle.encrypt.util.AesUtil;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.core.codec.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * AES-128 of UTF-8 text. A key of any length is folded into 16 bytes the way MySQL's
 * {@code AES_ENCRYPT} does, so {@link #encryptHex} matches {@code HEX(AES_ENCRYPT(text, key))}.
 * <ul>
 * <li>encrypt/decrypt: ECB, Base64;</li>
 * <li>encryptHex/decryptHex: ECB, hex;</li>
 * <li>encryptCBC/decryptCBC: CBC with the platform IV ({@code KeyConstant.IV_STR}), Base64;</li>
 * <li>encryptIvCBC/decryptIvCBC: CBC with a random IV sent ahead of the data, Base64.</li>
 * </ul>
 */
public final class AES {

    private AES() {
    }

    public static String encrypt(String data, String key) {
        return Base64.encode(ecb(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String data, String key) {
        return new String(ecb(Cipher.DECRYPT_MODE, key, Base64.decode(data)), StandardCharsets.UTF_8);
    }

    public static String encryptHex(String data, String key) {
        return Hex.encodeHexString(ecb(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)), false);
    }

    public static String decryptHex(String data, String key) {
        try {
            return new String(ecb(Cipher.DECRYPT_MODE, key, Hex.decodeHex(data)), StandardCharsets.UTF_8);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static String encryptCBC(String data, String key) {
        return Base64.encode(cbc(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptCBC(String data, String key) {
        return new String(cbc(Cipher.DECRYPT_MODE, key, Base64.decode(data)), StandardCharsets.UTF_8);
    }

    public static String encryptIvCBC(String data, String key) {
        return AesUtil.encryptBase64(data, key);
    }

    public static String decryptIvCBC(String data, String key) {
        return AesUtil.decryptBase64(data, key);
    }

    private static byte[] ecb(int mode, String key, byte[] data) {
        return run("AES/ECB/PKCS5Padding", mode, key, null, data);
    }

    private static byte[] cbc(int mode, String key, byte[] data) {
        return run("AES/CBC/PKCS5Padding", mode, key, new IvParameterSpec(AesUtil.fillKey(KeyConstant.IV_STR)), data);
    }

    private static byte[] run(String transformation, int mode, String key, IvParameterSpec iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(AesUtil.fillKey(key), "AES"), iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
