/*
 * Contract for sending a payload to a named topic, carrying the ES index suffix along with it.
 */
package com.drarenor.dap.middleware.lmc.service.messaging;

/**
 * 消息推送统一接口
 *
 * @param <T> 推送消息data类型
 */
@FunctionalInterface
public interface MessagePublisher<T> {
    void publish(T payload, String topicName, String esSuffixIndex);
}
