package com.drarenor.dap.middleware.commons.util;

import java.security.SecureRandom;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Emptiness checks for text and other values.
 */
public final class StrUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StrUtils() {
    }

    /**
     * Null, an empty text, collection, map, array or Optional.
     */
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean hasText(String value) {
        return StringUtils.hasText(value);
    }

    /**
     * Six random digits.
     */
    public static String getRandomCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }
}
