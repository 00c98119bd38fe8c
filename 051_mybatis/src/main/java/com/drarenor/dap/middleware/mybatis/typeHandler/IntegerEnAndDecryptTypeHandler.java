package com.drarenor.dap.middleware.mybatis.typeHandler;

import java.lang.reflect.Field;

/**
 * A decrypted value into an Integer field.
 */
public class IntegerEnAndDecryptTypeHandler implements DecryptedFieldHandler<Integer> {

    @Override
    public Integer handle(String decryptedValue) {
        // Null stays null and whitespace is trimmed. Text that is not an int throws
        // NumberFormatException.
        return decryptedValue == null ? null : Integer.valueOf(decryptedValue.trim());
    }

    @Override
    public boolean support(Field field) {
        // Primitive int fields are accepted too.
        return Integer.class.equals(field.getType()) || int.class.equals(field.getType());
    }
}
