/*
 * Looks up the DesensitizationProcessor serving a DesensitizationModeEnum value; the declared
 * DatabaseEncryptException lets an implementation reject a mode it has no processor for.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.register;

import com.drarenor.dap.middle.database.encrypt.desensitization.processor.DesensitizationProcessor;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;
import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;

public interface DesensitizationProcessorRegistry {

    DesensitizationProcessor findDesensitizationProcessor(DesensitizationModeEnum desensitizationMode) throws DatabaseEncryptException;
}
