package com.drarenor.dap.nest.infrastructure.authentication.processor;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 验证路径匹配器
 *
 */
public class DwAuthenticationUrlMatcher {

    /**
     * 是否满足匹配条件
     *
     * @param patternsConfig 验证匹配路径
     * @param restApiPath    访问restApiPath
     * @return true 需要验证
     */
    public static boolean isMatch(String patternsConfig, String restApiPath) {
        // Null config or null path means no pattern can match, so the path is treated as not
        // needing verification.
        if (patternsConfig == null || restApiPath == null) {
            return false;
        }

        // Comma-separated list; blank entries after trimming are skipped, and any one matching
        // pattern is enough.
        String[] patterns = patternsConfig.split(",");
        return Arrays.stream(patterns)
                .map(String::trim)
                .filter(p -> !p.isEmpty())
                .anyMatch(p -> match(p, restApiPath));
    }

    /**
     * 检查单个模式是否匹配路径
     *
     * @param pattern 匹配模式
     * @param path    API路径
     * @return 是否匹配
     */
    private static boolean match(String pattern, String path) {
        // 将 * 转换为 .* 并转义点号
        String regex = pattern.replace(".", "\\.").replace("*", ".*");
        return Pattern.matches("^" + regex + "$", path);
    }
}
