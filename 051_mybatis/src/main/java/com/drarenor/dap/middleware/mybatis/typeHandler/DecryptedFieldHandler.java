/*
 * Converts decrypted text for fields; support picks which handler's handle runs.
 */
package com.drarenor.dap.middleware.mybatis.typeHandler;

import java.lang.reflect.Field;

public interface DecryptedFieldHandler<T> {

    public T handle(String decryptedValue);

    public boolean support(Field field);

}
