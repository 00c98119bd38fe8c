package com.drarenor.dap.middle.license.support;

import cn.hutool.crypto.KeyUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.AsymmetricAlgorithm;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.digest.DigestUtil;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.utils.ByteUtils;
import com.drarenor.dap.middleware.commons.core.codec.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A machine code here is one 32-byte SHA-256 digest per device, concatenated and Base64-encoded.
 */
public class LicenseProcessor {
  private static final int SHA256_DIGEST_LENGTH = 256/8;

  /**
   * get machine code with device infos
   *
   * @param deviceInfos dap bean
   * @return encoded base64 string
   */
  public static String getMachineCode(DeviceInfo[] deviceInfos) {
    List<byte[]> machines = new ArrayList<>();
    for (DeviceInfo deviceInfo : deviceInfos) {
      // Hashes the machine id followed by the system UUID, so swapping them changes the code. For
      // example, three devices give 96 bytes, which is 128 Base64 characters.
      machines.add(DigestUtil.sha256(deviceInfo.getMachineId() + deviceInfo.getSystemUUID()));
    }
    byte[] arrays = ByteUtils.concat(machines.toArray(new byte[0][0]));
    // encoded base64 string
    return Base64.encode(arrays);
  }

  /**
   * generate a license with machineCode and secretKey
   *
   * @param machineCodeBase64 encoded base64 string
   * @param secretKeyBase64 encoded base64 string
   * @return encoded base64 string
   */
  public static String generateLicense(String machineCodeBase64, String secretKeyBase64) throws Exception {
    byte[] decode = Base64.decode(machineCodeBase64);

    // Integer division drops trailing bytes that do not fill a whole segment; a 70-byte input
    // yields two segments.
    int size=decode.length/SHA256_DIGEST_LENGTH;
    List<byte[]> machines = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      byte[] segment = new byte[SHA256_DIGEST_LENGTH];

      System.arraycopy(decode,i*SHA256_DIGEST_LENGTH, segment, 0, SHA256_DIGEST_LENGTH);

      // 获取密钥
      Mac hmacSha256 = Mac.getInstance("HmacSHA256");
      // Every segment is signed with the same key, so the license is also 32 bytes per device, in
      // machine-code order.
      SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.decode(secretKeyBase64), "HmacSHA256");
      hmacSha256.init(secretKeySpec);
      byte[] hash = hmacSha256.doFinal(segment);
      machines.add(hash);
    }

    byte[] arrays = ByteUtils.concat(machines.toArray(new byte[0][0]));
    return Base64.encode(arrays);
  }

  /**
   * validate a current license with  machineCode、license and secretKey
   *
   *
   * @return PASS/FAIL
   */
  public static String verifyLicense(String machineCode, String license, String secretKeyBase64) throws Exception {
    byte[] curLicense = Base64.decode(generateLicense(machineCode, secretKeyBase64));
    byte[] validLicenses =Base64.decode(license);
    // The recomputed license must appear in the supplied one at a 32-byte boundary.
    boolean bool = contains(validLicenses, curLicense);
    return bool?"PASS":"FAIL";
  }

  /**
   * generate a license with machineCode and private key
   *
   * @param machineCodeBase64 encoded base64 string
   * @param privateKeyBase64 encoded base64 string
   * @return encoded base64 string
   */
  public static String generateLicenseRSA(String machineCodeBase64, String privateKeyBase64){

    PrivateKey privateKey = KeyUtil.generatePrivateKey(AsymmetricAlgorithm.RSA_ECB_PKCS1.getValue(), Base64.decode(privateKeyBase64));
    byte[] license = SecureUtil.rsa().setPrivateKey(privateKey).encrypt(Base64.decode(machineCodeBase64), KeyType.PrivateKey);
    return Base64.encode(license);
  }

  /**
   * validate a current license with  machineCode、license and public key
   *
   *
   * @return PASS/FAIL
   */
  public static String verifyLicenseRSA(String machineCode, String license, String publicKeyBase64) {
    byte[] decode = Base64.decode(machineCode);
    PublicKey publicKey = KeyUtil.generatePublicKey(AsymmetricAlgorithm.RSA_ECB_PKCS1.getValue(), Base64.decode(publicKeyBase64));

    byte[] verify = SecureUtil.rsa().setPublicKey(publicKey).decrypt(Base64.decode(license), KeyType.PublicKey);
    // machineCode must decode to exactly 32 bytes, one device, or contains throws.
    boolean bool = contains(verify, decode);
    return bool?"PASS":"FAIL";
  }

  /**
   * check byte array contain a target byte array
   * @param expected 目标数组
   * @param actual 目标子数组
   * @return True/False
   */
  private static boolean contains(byte[] expected, byte[] actual) {

    // Only a single 32-byte digest may be searched for; any other length is rejected rather than
    // compared.
    if(actual.length != SHA256_DIGEST_LENGTH){
      throw new IllegalArgumentException("machine id must be 256 bits (32 bytes) long.");
    }

    // Steps a whole digest at a time, so only segment-aligned matches count.
    for (int i = 0; i <= expected.length; i+=actual.length) {
      byte[] slice = Arrays.copyOfRange(expected, i, i + actual.length);
      if (Arrays.equals(slice, actual)) {
        return true;
      }
    }
    return false;
  }
}
