package com.drarenor.dap.middleware.cac.util;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * MD5 of a text as lower-case hex.
 */
public final class Md5 {

    private Md5() {
    }

    public static String encode(String text) {
        // Hashes the UTF-8 bytes and gives 32 hex characters; a null text throws
        // NullPointerException.
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
