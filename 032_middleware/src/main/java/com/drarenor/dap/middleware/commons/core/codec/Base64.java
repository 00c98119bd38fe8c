package com.drarenor.dap.middleware.commons.core.codec;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 text of bytes or of a string's UTF-8 bytes.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String encode(String data) {
        return encode(data.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(byte[] data) {
        return decode(new String(data, StandardCharsets.UTF_8));
    }

    /**
     * Decodes standard or URL-safe Base64, ignoring line breaks.
     */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
    }
}
