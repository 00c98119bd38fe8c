package com.drarenor.dap.middle.ram.support.cache;

import com.drarenor.dap.middle.ram.constant.RamConstant;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;

/**
 * Drops the local cache entry named by a purge message ("TYPE@key", topic
 * {@link RamConstant#CACHE_PURGE_TOPIC}), on every node, the publisher's too.
 */
public class CachePurgeSubscriber implements MessageListener {

    @Override
    public void onMessage(Message message, byte[] pattern) {
        // The limit of 2 keeps any later delimiter inside the key, e.g. "T@a@b" gives type "T" and
        // key "a@b".
        String[] parts = new String(message.getBody(), StandardCharsets.UTF_8).split(RamConstant.MESSAGE_DELIMITER, 2);
        // A message without the delimiter is ignored.
        if (parts.length == 2) {
            LocalCacheHolder.remove(parts[0], parts[1]);
        }
    }
}
