/*
 * Builds a device ID and an HMAC license key from it, then checks a key by computing it again.
 * Device info joins the first network interface that reports a hardware address with the OS name,
 * arch and version. The device ID is the SHA-256 hex digest of that info. The license key is the
 * HMAC-SHA256 of the ID under fixed key bytes, encoded as URL-safe Base64, so a given machine
 * always gets the same key. main runs this path end to end; the serial readers and the
 * password-based key helper are not called from it.
 */
package com.syrotro.license.jni;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class LicenseManager {
    public static void main(String[] args) throws Exception {
        // A new random key is made on each run; the printed value plays no part in the license
        // computed below.
        System.out.println("Secret Key: " + getSecretKey());
        // 获取设备信息
        String deviceInfo = getDeviceInfo();
        // 生成设备ID
        String deviceId = generateDeviceId(deviceInfo);
        // 生成授权码
        String licenseKey = generateLicenseKey(deviceId);

        System.out.println("Device Info: " + deviceInfo);
        System.out.println("Device ID: " + deviceId);
        System.out.println("License Key: " + licenseKey);
        // 验证授权码
        boolean isValid = validateLicenseKey(deviceId, licenseKey);
        System.out.println("Is License Key Valid? " + isValid);
    }

    // 获取设备信息
    private static String getDeviceInfo() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Only the first interface in enumeration order that has a hardware address is used, so a
        // new adapter or a change in order can change the device ID.
        Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
        while (networks.hasMoreElements()) {
            NetworkInterface network = networks.nextElement();
            byte[] mac = network.getHardwareAddress();
            // Interfaces without a hardware address, such as loopback, give null and are skipped;
            // if none has one, the info is only the OS properties.
            if (mac == null) continue;

            Formatter formatter = new Formatter();
            for (byte b : mac) {
                // Each byte becomes two uppercase hex digits with no separator; for example, bytes
                // 0x0A and 0xFF give "0AFF".
                formatter.format("%02X", b);
            }
            sb.append(formatter);
            formatter.close();
            break; // 只获取第一个非空的网络接口
        }

        // The values are joined with no separators, so an OS update that changes os.version also
        // changes the device ID.
        sb.append(System.getProperty("os.name"));
        sb.append(System.getProperty("os.arch"));
        sb.append(System.getProperty("os.version"));

        return sb.toString();
    }

    // 获取CPU序列号
    public static String getCpuSerial() throws Exception {
        String command = "wmic cpu get ProcessorId";
        // The process is started but its output is never read; the result comes from the file read
        // below.
        Runtime.getRuntime().exec(command);
        // 以下代码根据你的操作系统进行调整
        List<String> output = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        for (String line : output) {
            if (line.contains("Serial")) {
                // Returns the text between the first and second colon, trimmed; for example,
                // "Serial : abc123" gives "abc123". Null is returned when no line matches.
                return line.split(":")[1].trim();
            }
        }
        return null;
    }

    // 获取硬盘序列号
    public static String getDiskSerial() throws Exception {
        String command = "wmic diskdrive get SerialNumber";
        Runtime.getRuntime().exec(command);
        // 以下代码根据你的操作系统进行调整
        List<String> output = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        for (String line : output) {
            // Uses the same parsing as the CPU reader, but only for lines that contain
            // "SerialNumber".
            if (line.contains("SerialNumber")) {
                return line.split(":")[1].trim();
            }
        }
        return null;
    }

    // 生成设备ID
    private static String generateDeviceId(String deviceInfo) throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so non-ASCII device info may hash
        // differently on other platforms.
        byte[] hash = sha256.digest(deviceInfo.getBytes());
        // The 32-byte digest becomes 64 lowercase hex characters.
        return bytesToHex(hash);
    }

    // 生成授权码
    private static String generateLicenseKey(String deviceId) throws Exception {
        // 获取HMAC算法实例
        Mac hmacSha256 = Mac.getInstance("HmacSHA256");
        // 创建一个使用我们密钥的HMAC-SHA256密钥规范
        SecretKeySpec secretKeySpec = new SecretKeySpec("LicenseProcessor.SECRET_KEY.getBytes()".getBytes(), "HmacSHA256");

        // 初始化HMAC
        hmacSha256.init(secretKeySpec);
        // 将设备ID转换为字节数组，对其进行HMAC处理以生成哈希值
        byte[] hash = hmacSha256.doFinal(deviceId.getBytes());
        // 使用 Base64 编码并去除填充字符
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }
    // 验证授权码
    private static boolean validateLicenseKey(String deviceId, String licenseKey) throws Exception {
        String expectedKey = generateLicenseKey(deviceId);
        // The comparison is exact and case-sensitive, and a null licenseKey returns false.
        return expectedKey.equals(licenseKey);
    }
    // 将字节转为十六进制字符串
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x formats a negative byte as its unsigned value, so -1 prints as "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // 生成随机HMAC密钥并以Base64编码返回
    public static String getSecretKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("HmacSHA256");
        // 256 bits is 32 bytes, which encodes to 44 Base64 characters with one '=' of padding.
        keyGen.init(256); // 256位的密钥
        SecretKey secretKey = keyGen.generateKey();
        byte[] keyBytes = secretKey.getEncoded();
        return Base64.getEncoder().encodeToString(keyBytes);
    }

    // 由密码和盐派生HMAC密钥
    public static SecretKeySpec generateKeyFromPassword(String password, byte[] salt) throws Exception {
        // PBKDF2 runs 65536 iterations and gives 256 bits; the same password and salt always give
        // the same key.
        KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] keyBytes = factory.generateSecret(spec).getEncoded();
        return new SecretKeySpec(keyBytes, "HmacSHA256");
    }
}
