package com.drarenor.dap.middle.database.encrypt.desensitization;

/**
 * @description: 脱敏处理器
 */
public interface DesensitizationProcessor {

    /**
     * 加密处理
     * @param src
     * @return
     */
    String desensitize(String src, String salt);

    /**
     * 解密处理
     * @param src
     * @return
     */
    String revert(String src, String salt);

}
