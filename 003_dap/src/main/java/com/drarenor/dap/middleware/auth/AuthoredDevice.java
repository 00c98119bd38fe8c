/*
 * Describes a client device by source type, system id, device type detail, device id and client
 * IP. At construction those five values are joined with ":-" and hashed with SHA-256 into
 * deviceKey. generateMiddlewareDeviceId AES-CBC encrypts the same joined string with
 * KeyConstant.OTHER. obtainDevice reverses that encryption and rebuilds the device, which
 * recomputes the key.
 */
package com.drarenor.dap.middleware.auth;

import cn.hutool.crypto.SecureUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

public class AuthoredDevice {

    private String clientIp;
    private String sysId;
    private String deviceTypeDetail;
    private String deviceId;
    private String sourceType;
    private String deviceKey;

    /**
     * The no-arg constructor leaves deviceKey null. The setters never recompute it, so the key
     * always reflects the values given at construction.
     */
    public AuthoredDevice() {}

    public AuthoredDevice(String sourceType, String sysId, String deviceTypeDetail, String deviceId, String clientIp) {
        this.sourceType = sourceType;
        this.sysId = sysId;
        this.deviceTypeDetail = deviceTypeDetail;
        this.deviceId = deviceId;
        this.clientIp = clientIp;
        this.deviceKey = SecureUtil.sha256(generateDeviceIdStr());
    }

    private String generateDeviceIdStr() {
        return String.join(":-", this.sourceType, this.sysId, this.deviceTypeDetail, this.deviceId, this.clientIp);
    }

    public String generateMiddlewareDeviceId() {
        return AES.encryptCBC(generateDeviceIdStr(), KeyConstant.OTHER);
    }

    public static AuthoredDevice obtainDevice(String middlewareDeviceId) {
        // A null or empty id gives null rather than an exception.
        if (StrUtils.isEmpty(middlewareDeviceId)) {
            return null;
        }

        try {
            String deviceIdString = AES.decryptCBC(middlewareDeviceId, KeyConstant.OTHER);
            String[] deviceIdArr = deviceIdString.split(":-");
            // Exactly five pieces are required. Any other count skips the return and reaches the
            // throw below, which carries the encrypted id.
            if (deviceIdArr.length == 5) {
                return new AuthoredDevice(deviceIdArr[0], deviceIdArr[1], deviceIdArr[2], deviceIdArr[3], deviceIdArr[4]);
            }
        } catch (Exception e) {
            // A decryption or parsing failure becomes DEVICE_ID_INVALID, carrying the cause's
            // message instead of the id.
            throw new UnauthorizedException(CommonErrorCode.DEVICE_ID_INVALID, e.getMessage());
        }

        throw new UnauthorizedException(CommonErrorCode.DEVICE_ID_INVALID, middlewareDeviceId);
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getDeviceTypeDetail() {
        return deviceTypeDetail;
    }

    public void setDeviceTypeDetail(String deviceTypeDetail) {
        this.deviceTypeDetail = deviceTypeDetail;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
