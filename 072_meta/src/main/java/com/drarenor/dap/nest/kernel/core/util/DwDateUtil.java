package com.drarenor.dap.nest.kernel.core.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DwDateUtil {

    private DwDateUtil() {
    }

    /**
     * Formats in the JVM's default zone, so one instant reads differently across hosts.
     */
    public static String stringTime(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }
}
