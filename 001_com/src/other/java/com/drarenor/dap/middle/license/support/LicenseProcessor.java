/*
 * Derives machine codes from device machine ids, then issues and checks licenses for them with
 * either an HMAC-SHA256 scheme or an RSA scheme. A machine code is the Base64 of concatenated
 * 32-byte SHA-256 digests, one per device in array order. The HMAC license signs each 32-byte
 * segment separately with the same key and joins the tags. Verification recomputes the tag for a
 * one-machine code and looks for it among the aligned segments of the license. The RSA pair
 * encrypts the whole code with the private key and decrypts it with the public key.
 */
package com.drarenor.dap.middle.license.support;

import cn.hutool.crypto.KeyUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.AsymmetricAlgorithm;
import cn.hutool.crypto.asymmetric.AsymmetricCrypto;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.digest.DigestUtil;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middleware.commons.core.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA签名
 * 1. 机器码生成
 * 2. 签名生成
 * 3. 签名验证
 */
public class LicenseProcessor {

    /**
     * Segment width shared by machine codes, HMAC licenses and the aligned search in contains.
     */
    private static final int SHA256_DIGEST_LENGTH = 32;

    /**
     * 获取机器码
     *
     * @return Base64编码的各机器ID的SHA-256摘要拼接
     */
    public static String getMachineCode(DeviceInfo[] deviceInfos) {
        // Example: two devices give 2 × 32 = 64 bytes, which Base64 encodes to 88 characters; an
        // empty array gives an empty code.
        List<byte[]> machines = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfos) {
            machines.add(DigestUtil.sha256(deviceInfo.getMachineId()));
        }
        byte[] arrays = concatByte(machines.toArray(new byte[][]{}));
        return Base64.encode(arrays);
    }

    public static String generateLicenseRSA(String machineCodeBase64, String privateKeyBase64) {
        PrivateKey privateKey = KeyUtil.generatePrivateKey(AsymmetricAlgorithm.RSA_ECB_PKCS1.getValue(), Base64.decode(privateKeyBase64));
        AsymmetricCrypto rsa = SecureUtil.rsa().setPrivateKey(privateKey);
        // Encrypts the raw code bytes with the private key; verifyLicenseRSA reverses this with
        // the matching public key.
        byte[] license = rsa.encrypt(Base64.decode(machineCodeBase64), KeyType.PrivateKey);
        return Base64.encode(license);
    }

    /**
     * HMAC-SHA256：对机器码中每个32字节段分别计算签名并拼接
     */
    public static String generateLicense(String machineCodeBase64, String secretKeyBase64) throws Exception {
        byte[] decode = Base64.decode(machineCodeBase64);
        // Integer division drops a trailing partial segment: a 70-byte input yields 2 tags and its
        // last 6 bytes are ignored.
        int size = decode.length / SHA256_DIGEST_LENGTH;
        List<byte[]> machines = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            byte[] segment = new byte[SHA256_DIGEST_LENGTH];
            System.arraycopy(decode, i * SHA256_DIGEST_LENGTH, segment, 0, SHA256_DIGEST_LENGTH);

            // A fresh Mac is built and keyed for each segment, so each tag depends only on its own
            // segment and the key.
            Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.decode(secretKeyBase64), "HmacSHA256");
            hmacSha256.init(secretKeySpec);

            byte[] hash = hmacSha256.doFinal(segment);
            machines.add(hash);
        }
        byte[] arrays = concatByte(machines.toArray(new byte[][]{}));
        return Base64.encode(arrays);
    }

    public static String verifyLicenseRSA(String machineCode, String license, String publicKeyBase64) {
        byte[] decode = Base64.decode(machineCode);
        PublicKey publicKey = KeyUtil.generatePublicKey(AsymmetricAlgorithm.RSA_ECB_PKCS1.getValue(), Base64.decode(publicKeyBase64));
        AsymmetricCrypto rsa = SecureUtil.rsa().setPublicKey(publicKey);
        byte[] verify = rsa.decrypt(Base64.decode(license), KeyType.PublicKey);
        // Passes when the code equals an aligned 32-byte segment of the decrypted bytes; contains
        // throws unless the code decodes to exactly 32 bytes, that is, one machine.
        boolean matched = contains(verify, decode);
        return matched ? "PASS" : "FAIL";
    }

    public static String verifyLicense(String machineCode, String license, String secretKeyBase64) throws Exception {
        // Recomputes the expected tag from the code; for one device that is a single 32-byte tag,
        // and the license passes if that tag is one of its segments.
        byte[] decode = Base64.decode(generateLicense(machineCode, secretKeyBase64));
        byte[] licenseBytes = Base64.decode(license);
        boolean matched = contains(licenseBytes, decode);
        return matched ? "PASS" : "FAIL";
    }

    /**
     * Joins the arrays in argument order; ByteArrayOutputStream writes to memory, so the
     * IOException declared by write is not raised by this stream.
     */
    private static byte[] concatByte(byte[]... values) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            for (byte[] value : values) {
                outputStream.write(value);
            }
        } catch (IOException e) {
            // ignore
        }
        return outputStream.toByteArray();
    }

    // 判断 actual 是否作为按32字节对齐的一段出现在 expected 中
    private static boolean contains(byte[] expected, byte[] actual) {
        // Rejects multi-machine codes and anything not exactly one digest long before searching.
        if (actual.length != SHA256_DIGEST_LENGTH) {
            throw new IllegalArgumentException("machine id must be 256 bits (" + SHA256_DIGEST_LENGTH + " bytes) long.");
        }
        // Steps by 32 bytes, so a match that straddles two segments is not found; for a 96-byte
        // license, the offsets 0, 32 and 64 are among those compared.
        for (int i = 0; i <= expected.length; i += actual.length) {
            byte[] slice = Arrays.copyOfRange(expected, i, i + actual.length);
            if (Arrays.equals(slice, actual)) {return true;}
        }
        return false;
    }
}
