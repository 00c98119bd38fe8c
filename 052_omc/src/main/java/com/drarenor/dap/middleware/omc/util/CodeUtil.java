/*
 * Builds code prefixes by appending the current local date, at day or month granularity, to a
 * caller prefix. The formatters are shared constants, and each method returns only the prefix plus
 * the date part.
 */
package com.drarenor.dap.middleware.omc.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CodeUtil {

    private static final String YY_MM_DD = "yyMMdd";
    private static final String YY_MM = "yyMM";
    public static final String YYYY_MM_DD = "yyyyMMdd";

    private static final DateTimeFormatter yyMMddFormatter = DateTimeFormatter.ofPattern(YY_MM_DD);
    private static final DateTimeFormatter yyMMFormatter = DateTimeFormatter.ofPattern(YY_MM);
    private static final DateTimeFormatter yyyyMMddFormatter = DateTimeFormatter.ofPattern(YYYY_MM_DD);

    /**
     * The date part is six digits, two each for year, month and day. A null prefix is concatenated
     * as the text "null".
     */
    public static String orderCodePrefix(String prefix) {
        return prefix + yyMMddFormatter.format(LocalDateTime.now());
    }

    /**
     * Month granularity gives four digits, so every call within the same month yields the same
     * prefix.
     */
    public static String cartCodePrefix(String prefix) {
        return prefix + yyMMFormatter.format(LocalDateTime.now());
    }

    /**
     * Delegates so that pre-order prefixes follow the same month-level format as cart prefixes.
     */
    public static String preOrderCodePrefix(String prefix) {
        return cartCodePrefix(prefix);
    }

    /**
     * Uses the four-digit year, giving eight date digits instead of the six from orderCodePrefix.
     */
    public static String bnplOrderCodePrefix(String prefix) {
        return prefix + yyyyMMddFormatter.format(LocalDateTime.now());
    }

}
