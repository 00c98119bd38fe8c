/*
 * Unchecked exception for this module, with constructors that take a plain message, a cause, or a
 * DatabaseEncryptExceptionEnum whose template may be filled with string arguments.
 */
package com.drarenor.dap.middle.database.encrypt.exception;

import com.drarenor.dap.middle.database.encrypt.enums.DatabaseEncryptExceptionEnum;

import java.text.MessageFormat;
import java.util.IllegalFormatException;

public class DatabaseEncryptException extends RuntimeException {

    public DatabaseEncryptException() {
        super();
    }

    public DatabaseEncryptException(String message) {
        super(message);
    }

    /**
     * Uses MessageFormat, so the message needs {0}-style placeholders; the %s templates in the
     * enum belong with the enum constructor instead.
     */
    public DatabaseEncryptException(String message, String... text) {
        super(MessageFormat.format(message, (Object[]) text));
    }

    public DatabaseEncryptException(DatabaseEncryptExceptionEnum databaseEncryptExceptionEnum) {
        super(databaseEncryptExceptionEnum.getMessage());
    }

    public DatabaseEncryptException(DatabaseEncryptExceptionEnum databaseEncryptExceptionEnum, String... text) {
        super(formatMessage(databaseEncryptExceptionEnum.getMessage(), text));
    }

    public DatabaseEncryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatabaseEncryptException(Throwable cause) {
        super(cause);
    }

    /**
     * 用参数填充消息模板，模板与参数不匹配时返回原模板
     */
    private static String formatMessage(String message, String... text) {
        // No arguments means the template is returned as is. Example: FIELD_ALREADY_AES_ENCRYPTED
        // given one argument raises a missing-argument IllegalFormatException, so the unfilled
        // template is returned. Extra arguments are ignored by String.format.
        if (message == null || text == null || text.length == 0) {
            return message;
        }
        try {
            return String.format(message, (Object[]) text);
        } catch (IllegalFormatException e) {
            return message;
        }
    }
}
