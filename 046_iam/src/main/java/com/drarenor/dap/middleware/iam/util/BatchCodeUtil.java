/*
 * Builds batch codes by joining a caller-chosen prefix, today's date as eight digits and a
 * SnowFlake id, for example "BPRE" + yyyyMMdd + id. The four-letter constants are the prefixes
 * offered to callers.
 */
package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * 批次码生成
 *
 */
public class BatchCodeUtil {

    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

    public static String MARKET = "MARK";
    public static String BATCH_PRE = "BPRE";
    public static String SINGLE_PRE = "SPRE";
    public static String API = "APIA";
    public static String BNPL = "BNPL";

    /**
     * 生成批量码
     *
     * @param prefix 前缀
     * @return 批量码
     */
    public static String generateBatchCode(String prefix) {
        // A null or empty prefix is rejected before any id is drawn.
        if (prefix == null || prefix.isEmpty()) {
            throw new IllegalArgumentException("Prefix cannot be null or empty");
        }

        // 获取当前日期
        String dateStr = LocalDate.now().format(formatter);

        // 生成 SnowFlake ID
        long snowflakeId = SnowFlake.getInstance().newId();

        // 拼接批量码
        return prefix + dateStr + snowflakeId;
    }
}
