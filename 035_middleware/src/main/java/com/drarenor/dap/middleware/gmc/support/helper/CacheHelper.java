package com.drarenor.dap.middleware.gmc.support.helper;

import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.HashSet;
import java.util.Set;

/**
 * Removes cached responses whose key starts with a prefix, such as "gmc:/api/cloudgoods/list:".
 */
@Component
public class CacheHelper {

    private final StringRedisTemplate redisTemplate;

    public CacheHelper(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public void delCorrespondingCaches(String prefix) {
        Set<String> keys = new HashSet<>();
        // SCAN walks keys in batches of about 500 instead of blocking Redis; try closes the
        // cursor.
        try (Cursor<String> cursor = redisTemplate.scan(ScanOptions.scanOptions().match(prefix + "*").count(500).build())) {
            cursor.forEachRemaining(keys::add);
        }
        // Nothing is deleted when no key matched; keys added during the scan may be missed.
        if (!keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }
}
