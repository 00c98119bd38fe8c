package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.commons.crypto.SignUtils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A SHA-256 hash (hex) of an object's content, independent of its key order.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String getHash(Object value) {
        // Sorting the content before hashing gives equal content one hash, whatever its key order.
        return DigestUtils.sha256Hex(SignUtils.sortParam(value));
    }
}
