/*
 * Shared date-time pattern holders: java.time formatters for compact month, day and second stamps
 * and for dashed text to the second or millisecond, plus one java.text formatter with the same
 * dashed second pattern.
 */
package com.drarenor.dap.middleware.lmc.constant;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;

public class DateConstant {
    /**
     * The constructor throws, so even a reflective call cannot create an instance.
     */
    private DateConstant() {
        throw new IllegalStateException("Constant class");
    }

    /**
     * yyyy MM DateTimeFormatter
     */
    public static final DateTimeFormatter YEARS_DF = DateTimeFormatter.ofPattern("yyyyMM");
    /**
     * yyyy MM dd DateTimeFormatter
     */
    public static final DateTimeFormatter DAY_DF = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter DATE_TIME_FORMATTER =  DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm:ss");
    
    public static final DateTimeFormatter DATE_TIME_NORM_DATETIME_MS =  DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    public static final DateTimeFormatter DATE_TIME_FORMATTER_SMALL =  DateTimeFormatter
            .ofPattern("yyyyMMddHHmmss");

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
