/*
 * Tells the processor factory which way to convert: desensitize arguments or revert results.
 */
package com.drarenor.dap.middle.database.encrypt.enums;

public enum DesensitizationConvertEnum {

    /**
     * 脱敏处理
     */
    DESENSITIZATION,
    /**
     * 还原处理
     */
    REVERT, ;
}
