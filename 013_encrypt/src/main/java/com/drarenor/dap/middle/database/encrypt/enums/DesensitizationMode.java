package com.drarenor.dap.middle.database.encrypt.enums;

/**
 * @description: 脱敏模式
 */
public enum DesensitizationMode {

    /**
     * AES算法
     */
    AES,

    /**
     * SHA256算法
     */
    SHA256;


}
