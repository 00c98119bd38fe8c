package com.drarenor.dap.middle.kms.utils;

import com.drarenor.dap.middleware.commons.crypto.constant.AlgorithmEnum;
import com.drarenor.dap.middleware.util.FileUtil;

import java.io.IOException;

/**
 * Reads a key from a PEM file: the file of that name in the working folder, in {@code config/},
 * or on the class path. The key is the Base64 text between the BEGIN and END lines.
 */
public final class PemUtils {

    private PemUtils() {
    }

    public static String readKeyFromPemFile(String file, AlgorithmEnum algorithm) {
        try {
            // Drops armour lines such as "-----BEGIN PUBLIC KEY-----", then all whitespace and
            // line breaks, leaving one line of Base64.
            return FileUtil.getFile(file).replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        } catch (IOException e) {
            // The algorithm appears only in the message.
            throw new IllegalStateException(algorithm + " key file " + file + " cannot be read", e);
        }
    }
}
