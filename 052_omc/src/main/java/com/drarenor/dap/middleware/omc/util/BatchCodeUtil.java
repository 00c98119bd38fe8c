/*
 * Builds batch codes by joining a caller-supplied prefix, today's local date as yyyyMMdd, and the
 * id returned by the SnowFlake singleton. The public prefix constants are values callers can pass
 * in.
 */
package com.drarenor.dap.middleware.omc.util;

import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class BatchCodeUtil {

    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

    public static String MARKET = "MARK";

    public static String BATCH_PRE = "BPRE";

    public static String SINGLE_PRE = "SPRE";

    public static String API = "APIA";

    public static String BNPL = "BNPL";

    /**
     * The three parts are joined with no separators, so the result is the prefix, then eight date
     * digits, then the id's decimal digits.
     */
    public static String generateBatchCode(String prefix) {
        // A null or empty prefix is rejected before any date or id is produced.
        if (prefix == null || prefix.isEmpty()) {
            throw new IllegalArgumentException("Prefix cannot be null or empty");
        }

        String dateStr = LocalDate.now().format(formatter);
        long snowflakeId = SnowFlake.getInstance().newId();
        return prefix + dateStr + snowflakeId;
    }

}
