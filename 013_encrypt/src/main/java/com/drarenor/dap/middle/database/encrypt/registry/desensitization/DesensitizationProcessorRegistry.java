/*
 * Contract for finding the desensitization processor that handles a given DesensitizationMode.
 */
package com.drarenor.dap.middle.database.encrypt.registry.desensitization;

import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationMode;
import com.drarenor.dap.middle.database.encrypt.processor.desensitization.DesensitizationProcessor;

/**
 * 脱敏处理器注册
 */
public interface DesensitizationProcessorRegistry {

    /**
     * Maps one mode to the processor whose desensitize and revert methods implement it.
     */
    DesensitizationProcessor findDesensitizationProcessor(DesensitizationMode desensitizationMode);

}
