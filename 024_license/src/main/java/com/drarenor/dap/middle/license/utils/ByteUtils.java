package com.drarenor.dap.middle.license.utils;

import java.io.ByteArrayOutputStream;

public class ByteUtils {

    /**
     * The arrays one after the other.
     */
    public static byte[] concat(byte[]... values) {
        // No arguments give an empty array. A null element throws NullPointerException.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (byte[] value : values) {
            outputStream.writeBytes(value);
        }
        return outputStream.toByteArray();
    }
}
