package com.drarenor.dap.middleware.serializer;

import java.time.format.DateTimeFormatter;

/**
 * Date formats used when dates are written as text.
 */
public final class Constants {
    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance is fine; HH is the
     * 24-hour clock.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Constants() {
    }
}
