package com.drarenor.dmc.sdk.util;

/**
 * Stand-in for the older DMC SDK's string helper (not to be had here).
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
