/*
 * Reads a semicolon-separated list of path patterns from a Redis string key and parses it into
 * Spring PathPatterns for the two request-policy filters, which share its five-second cache TTL
 * and key names.
 */
package com.drarenor.dap.middle.temp;

import com.drarenor.dap.middleware.cache.RedisUtils;

import java.util.Arrays;
import java.util.List;

import org.springframework.web.util.pattern.PathPattern;
import org.springframework.web.util.pattern.PathPatternParser;

public class RequestPathPatternLoader {

    public static final long CACHE_TTL_MS = 5_000;
    private static final String PREFIX = "dap:whitelist:temp:";
    public static final String TRAILING_SLASH = PREFIX + "trailing-slash";
    public static final String ANONYMOUS_ACCESS = PREFIX + "anonymous-access";

    public static List<PathPattern> loadPatterns(String key) {
        String value = (String) RedisUtils.opsForValue().get(key);
        // A missing or blank value gives an empty immutable list, which the filters treat as no
        // patterns.
        if (value == null || value.isBlank()) {
            return List.of();
        }
        PathPatternParser parser =  new PathPatternParser();
        return Arrays.stream(value.split(";"))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(parser::parse)
                .toList();
    }
}
