package com.drarenor.dap.middle.database.encrypt.enums;

/**
 * Available masking algorithms; only AES is named in the error templates for encrypted and
 * decrypted checks.
 */
public enum DesensitizationModeEnum {

    /**
     * AES 加密
     */
    AES,
    /**
     * SHA-256 加密
     */
    SHA256,

}
