/*
 * Receives the shared HA incident record after each master/replica switch.
 */
package com.drarenor.dap.middle.ha.service;

import com.drarenor.dap.middle.ha.domain.HA;

public interface RedisMailService {
    void switchRedis(HA ha);
}
