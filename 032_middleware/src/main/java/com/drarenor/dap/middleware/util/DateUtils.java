package com.drarenor.dap.middleware.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Dates in the platform's formats ({@code yyyy-MM-dd HH:mm:ss} unless a pattern is given).
 */
public final class DateUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * DateTimeFormatter is immutable and thread-safe, so these constants can be shared across
     * threads.
     */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern(DATE_TIME_PATTERN);
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_PURE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private DateUtils() {
    }

    public static LocalDateTime now() {
        return LocalDateTime.now();
    }

    public static String formatDateTime(LocalDateTime dateTime) {
        return dateTime == null ? null : DATE_TIME.format(dateTime);
    }

    public static String formatDatePure(LocalDateTime dateTime) {
        return dateTime == null ? null : DATE_PURE.format(dateTime);
    }

    public static LocalDateTime parseLocalDateTime(String text) {
        return parseLocalDateTime(text, DATE_TIME_PATTERN);
    }

    public static LocalDateTime parseLocalDateTime(String text, String pattern) {
        // Null or "" gives null. Blank text such as " " is not empty, so it reaches parse and
        // throws DateTimeParseException.
        return text == null || text.isEmpty() ? null : LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Same as {@link #parseLocalDateTime(String)}; null for an empty text.
     */
    public static LocalDateTime getDateByStr(String text) {
        return parseLocalDateTime(text);
    }

    /**
     * Uses the full date-time pattern, so a time alone such as "12:00:00" fails to parse.
     */
    public static LocalDateTime parseLocalTime(String text) {
        return parseLocalDateTime(text);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call builds its own.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static Date toDate(LocalDateTime dateTime) {
        // Uses the JVM's default zone, so the same LocalDateTime gives different instants on hosts
        // set to different zones.
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
