/*
 * Builds colon-joined cache keys under the "iam" prefix and works out how long a cached value may
 * live, capped at seven days.
 */
package com.drarenor.dap.middleware.iam.util;

import java.time.Duration;
import java.time.LocalDateTime;

/**
 * RedisUtil
 *
 */
public class RedisUtil {
    private static final String KEY_PREFIX = "iam";
    private static final String COLON = ":";

    public static String keyBuilder(String module, String func, String... args) {
        StringBuffer key = new StringBuffer("iam");
        // For example, module "user", func "token" and args "a" and "b" give "iam:user:token:a:b".
        key.append(COLON).append(module).append(COLON).append(func);

        for (String arg : args) {
            key.append(COLON).append(arg);
        }
        return key.toString();
    }


    public static Duration calcDuration(LocalDateTime expiredDateTime) {
        LocalDateTime now = LocalDateTime.now();
        // An expiry ten days out gives seven days, and one three days out gives three. An expiry
        // already past gives a negative Duration.
        if (now.plusDays(7).isBefore(expiredDateTime)) {
            return Duration.ofDays(7);
        } else {
            return Duration.between(now, expiredDateTime);
        }

    }
}
