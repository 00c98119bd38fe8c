package com.drarenor.dap.middleware.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Spring's StringUtils, so isEmpty and others are inherited.
 */
public class StringUtils extends org.springframework.util.StringUtils {
    /**
     * Return {@code true} if the {@code String} is not empty.
     */
    public static boolean isNotEmpty(String val) {
        // Inherited isEmpty treats null and "" as empty; whitespace-only text is not empty.
        return !isEmpty(val);
    }

    /**
     * 校验字符串是否完全匹配正则
     * pattern: 字母和数字 "^[A-Za-z0-9]+$";
     * pattern: 字母和数字,1~15位 "^[A-Za-z0-9]{1,15}$";
     * @param val
     * @param pattern
     * @return
     */
    public static boolean isValid(String val, String pattern) {
        // 空字符串 或 空正则,返回false
        if (StringUtils.isEmpty(val) || StringUtils.isEmpty(pattern)) {
            // Null or empty input never matches, even for a pattern like "^$".
            return false;
        }
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(val);

        // matches() requires the whole string to match, not a substring.
        return matcher.matches();
    }

    /**
     * 字母和数字
     * @param val
     * @return
     */
    public static boolean isLetterOrNumber(String val) {
        return isValid(val, "^[A-Za-z0-9]+$");
    }

    /**
     * 小写字母和数字,1~255位
     * @param val
     * @return
     */
    public static boolean isLowerLetterOrNumber(String val) {
        // 256 characters or uppercase letters give false.
        return isValid(val, "^[a-z0-9]{1,255}$");
    }

    /**
     * Whether the text is made of hex digits only (and is not empty).
     */
    public static boolean isHexadecimal(String val) {
        return isValid(val, "^[0-9A-Fa-f]+$");
    }

}
