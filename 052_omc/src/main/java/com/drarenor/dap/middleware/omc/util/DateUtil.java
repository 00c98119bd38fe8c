/*
 * Formats LocalDateTime values with pattern strings and measures the time left until the next
 * midnight or the first midnight of next month. Every "now" comes from LocalDateTime.now(), so the
 * system default zone decides the result. The no-argument and pattern-only overloads chain down to
 * the two-argument formatter.
 */
package com.drarenor.dap.middleware.omc.util;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.springframework.util.Assert;

public class DateUtil {

    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD = "yyyy/MM/dd";
    public static final String YYYY_MM_DD_2 = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_3 = "yyyy-MM";

    /**
     * 格式化当前时间
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateStr() {
        return getDateStr(YYYY_MM_DD_HH_MM_SS);
    }

    public static String getDateStr(String formatter) {
        return getDateStr(LocalDateTime.now(), formatter);
    }

    /**
     * A formatter is built from the pattern on each call. A null date fails the Spring Assert with
     * IllegalArgumentException instead of returning a value.
     */
    public static String getDateStr(LocalDateTime date, String formatter) {
        Assert.notNull(date, "格式化日期不能为空");
        return DateTimeFormatter.ofPattern(formatter).format(date);
    }

    /**
     * 格式化指定时间，为空时返回空字符串
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateStr(LocalDateTime date) {
        // Unlike the two-argument overload, a null date here yields an empty string instead of an
        // exception.
        if (date == null) {
            return "";
        }
        return DateTimeFormatter.ofPattern(DateUtil.YYYY_MM_DD_HH_MM_SS).format(date);
    }

    public static long toEndDayMillis() {
        return toEndDay().toMillis();
    }

    public static long toEndMonthMillis() {
        return toEndMonth().toMillis();
    }

    /**
     * The target is the midnight that starts tomorrow, so at 23:30 the duration is 30 minutes.
     */
    public static Duration toEndDay() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime dayEnd = LocalDateTime.of(now.plusDays(1).toLocalDate(), LocalTime.MIN);

        return Duration.between(now, dayEnd);
    }

    public static Duration toEndMonth() {
        LocalDateTime now = LocalDateTime.now();
        // lastDayOfMonth keeps the time of day. Adding one day and taking LocalTime.MIN gives
        // midnight on the first of next month, so at noon on the last day the result is 12 hours.
        LocalDateTime lastDayOfMonth = now.with(TemporalAdjusters.lastDayOfMonth());
        LocalDateTime dayEnd = LocalDateTime.of(lastDayOfMonth.plusDays(1).toLocalDate(), LocalTime.MIN);

        return Duration.between(now, dayEnd);
    }
}
