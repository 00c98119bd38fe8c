/*
 * Builds a batch code by joining a caller-chosen prefix, today's date and an id from the shared
 * SnowFlake instance; the public constants are prefixes for that call.
 */
package com.drarenor.dap.middleware.cac.util;

import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class BatchCodeUtil {
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

    public static String MARKET = "MARK";
    public static String BATCH_PRE = "BPRE";
    public static String SINGLE_PRE = "SPRE";
    public static String API = "APIA";

    public static String AUTO = "AUTO";

    public static String COPY_TEST_TENANT = "CTT";

    public static String generateBatchCode(String prefix) {
        // A null or empty prefix is rejected before any id is drawn.
        if (prefix == null || prefix.isEmpty()) {
            throw new IllegalArgumentException("Prefix cannot be null or empty");
        }

        String dateStr = LocalDate.now().format(formatter);
        long snowflakeId = SnowFlake.getInstance().newId();

        // No separators are used, so the result is the prefix, then eight date digits, then the id
        // digits.
        return prefix + dateStr + snowflakeId;

    }

}
