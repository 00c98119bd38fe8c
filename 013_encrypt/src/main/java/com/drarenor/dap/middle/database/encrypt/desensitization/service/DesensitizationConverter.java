/*
 * Applies desensitization to, or reverts it from, the data described by a
 * DesensitizationConvertContext of the same type parameter.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.service;

import com.drarenor.dap.middle.database.encrypt.desensitization.context.DesensitizationConvertContext;
import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;

/**
 * 执行脱敏
 */
public interface DesensitizationConverter<C> {

    Object desensitize(DesensitizationConvertContext<C> context) throws DatabaseEncryptException;

    /**
     * Counterpart of desensitize, undoing its transformation.
     */
    Object revert(DesensitizationConvertContext<C> context) throws DatabaseEncryptException;

}
