/*
 * Fills curly-brace placeholders in a template string with values read by JsonPath from a data
 * object, and checks whether a string looks like a signed integer. replace scans the template and
 * passes the text between each '{' and the next '}' to getPathValue. getPathValue turns a failed
 * or null lookup into an empty string, so a bad path never stops the substitution.
 */
package com.drarenor.dap.middleware.lmc.util;

import com.jayway.jsonpath.JsonPath;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {
    private final static Logger logger = LoggerFactory.getLogger(StringUtil.class);

    private static final char PREFIX = '{';
    private static final char SUFFIX = '}';
    /**
     * Matches an optional leading sign followed by digits only. isInteger does no range check, so
     * digit strings longer than a long can hold still match.
     */
    private static final Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

    /**
     * 模板处理
     * @param target
     * @param data
     * @return 替换后的结果
     */
    public static String replace(String target, Object data) {
        StringBuilder builder = new StringBuilder(target);
        char[] chars = target.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ) {
            if (chars[i] == PREFIX) {
                int startIndex = i;
                // Searches for the closing brace. If none follows, i reaches length and the outer
                // loop ends, leaving the rest of the template, '{' included, unchanged.
                for (; i < length; i++) {
                    if (chars[i] == SUFFIX) {
                        int endIndex = i;
                        // '{' 之后和 '}' 之前的字符串是占位符
                        String pathName = new String(chars, startIndex + 1, endIndex - startIndex - 1);
                        // 通过占位符获取要替换的值
                        String pathValue = getPathValue(data, pathName);
                        // StringBuilder 在替换的时候，被替换变量的长度如果变化了，后面的下标会发生变化
                        builder.replace(startIndex, endIndex + 1, pathValue);
                        // 下一次需要处理的 index = 当前index + 被替换的长度差 + 往后一个字符的长度
                        int i1 = pathValue.length() - (endIndex - startIndex + 1);
                        // For "a{$.x}b" with value "42": startIndex is 1 and endIndex is 5, so i1
                        // = 2 - 5 = -3 and i becomes 3, the index of 'b' in "a42b". The inserted
                        // text is skipped, so braces inside a value are never expanded.
                        i = i + i1 + 1;
                        length = length + i1;

                        // char[] 需要更新
                        chars = builder.toString().toCharArray();
                        break;
                    }
                }
            } else {
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * 获取pathName对应pathValue
     * @param data
     * @param jsonPath
     * @return pathName对应pathValue
     */
    public static String getPathValue(Object data, String jsonPath) {
        // A null result and any exception from JsonPath, such as a missing path or bad syntax, are
        // logged and become an empty string, so replace removes the placeholder instead of
        // failing.
        try {
            Object object = JsonPath.read(data, jsonPath);
            if (object != null) {
                return object.toString();
            }
            logger.error("【JsonPath解析】获取{}的Value为null", jsonPath);
        } catch (Exception e) {
            logger.error("【JsonPath解析】获取{}的Value失败：{}", jsonPath, e.getMessage());
        }
        return "";
    }

    public static boolean isInteger(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        return pattern.matcher(str).matches();
    }
}
