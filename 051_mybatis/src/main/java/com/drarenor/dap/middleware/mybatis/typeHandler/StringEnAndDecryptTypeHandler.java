package com.drarenor.dap.middleware.mybatis.typeHandler;

import java.lang.reflect.Field;

/**
 * A decrypted value into a String field.
 */
public class StringEnAndDecryptTypeHandler implements DecryptedFieldHandler<String> {

    @Override
    public String handle(String decryptedValue) {
        // Passed through unchanged, with no trimming, unlike the Integer handler.
        return decryptedValue;
    }

    @Override
    public boolean support(Field field) {
        // Matches only fields declared exactly as String.
        return String.class.equals(field.getType());
    }
}
