package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;

/**
 * Encryption of values stored in the database (AES, hex, with the database key).
 */
public final class SecureUtils {

    private SecureUtils() {
    }

    public static String aesEncrypt(String value) {
        // Encrypt and decrypt must use the same key, or values already stored can no longer be
        // read.
        return AES.encryptHex(value, KeyConstant.DRARENOR);
    }

    public static String aesDecrypt(String value) {
        return AES.decryptHex(value, KeyConstant.DRARENOR);
    }
}
