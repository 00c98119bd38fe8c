/*
 * Callback for a payload that cannot be sent, given with its ES index suffix.
 */
package com.drarenor.dap.middleware.lmc.service.messaging;

/**
 * 包超过上限, 拒绝策略, 回调
 */
@FunctionalInterface
public interface PacketSizeRejectStrategy {
    void reject(String payload, String esSuffixIndex);
}
