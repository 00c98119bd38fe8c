package com.drarenor.dap.middle.database.encrypt.desensitization;

import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationMode;

/**
 * @description: 脱敏处理器注册
 */
public interface DesensitizationProcessorRegistry {

    /**
     * 查找脱敏处理器
     *
     * @param desensitizationMode
     * @return
     */
    DesensitizationProcessor findDesensitizationProcessor(DesensitizationMode desensitizationMode);

}
