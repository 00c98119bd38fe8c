/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding as Base64 text. Each ciphertext carries
 * its own random IV in front, and fillKey folds any key string to 16 bytes.
 */
package com.drarenor.dap.middle.encrypt.util;

import com.drarenor.dap.middleware.exception.BusinessException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(AesUtil.class);
    /**
     * Serves as both the IV length and the key length, so keys from fillKey give AES-128.
     */
    private static final int ivSize = 16;

    public static String encryptBase64(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[ivSize];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            // 生成向量
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            // 对密钥处理
            SecretKeySpec secretKeySpec = new SecretKeySpec(fillKey(key), "AES");
            // 加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParams);
            // 加密后的文本
            byte[] encryptedText = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then ciphertext. For example, 5 bytes of UTF-8 content pad to 16,
            // giving 32 bytes and 44 Base64 characters.
            byte[] ivAndEncryptedText = new byte[ivSize + encryptedText.length];
            //向量iv存放到加密结果中
            System.arraycopy(iv, 0, ivAndEncryptedText, 0, ivSize);
            //加密后的内容存放到加密结果中
            System.arraycopy(encryptedText, 0, ivAndEncryptedText, ivSize, encryptedText.length);
            //结果base64处理
            return new String(Base64.encodeBase64(ivAndEncryptedText));
        } catch (Exception e) {
            // Any failure, such as an unavailable cipher, is rethrown as BusinessException with
            // the cause kept.
            throw new BusinessException("加密异常，aes content=" + content, e);
        }
    }

    /**
     * Expects the layout written by encryptBase64, where the first 16 decoded bytes are the IV and
     * the rest is ciphertext. Shorter input, or a wrong key that usually breaks the padding check,
     * surfaces as BusinessException.
     */
    public static String decryptBase64(String content, String key) {
        try {
            //base64解密加密后内容
            byte[] ivAndEncryptedText = Base64.decodeBase64(content.getBytes());
            //加密模式
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //获取向量iv
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivAndEncryptedText, 0, ivSize);
            //对密钥处理
            SecretKeySpec secretKeySpec = new SecretKeySpec(fillKey(key), "AES");
            //解密
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // 解密后的文本
            byte[] contentBytes = cipher.doFinal(ivAndEncryptedText, ivSize, ivAndEncryptedText.length-ivSize);
            // Decoded as UTF-8 to match the encoding used in encryptBase64.
            return new String(contentBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BusinessException("解密异常，aes content=" + content, e);
        }
    }

    //将任意密钥填充至 16 字节（即 128-bit）
    public static byte[] fillKey(String key) {
        // Key bytes are XORed into 16 slots cyclically. A 20-byte key folds bytes 16-19 onto slots
        // 0-3, a 16-byte key is used unchanged, and a shorter one leaves the remaining slots zero.
        byte[] finalKey = new byte[ivSize];
        int i = 0;
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            finalKey[(i++) % ivSize] ^= b;
        }
        return finalKey;
    }
}
