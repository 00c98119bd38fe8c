package com.drarenor.dap.middleware.lmc.service.messaging;

/**
 * 消息包大小计算接口
 * @param <T> 计算的对象类型
 */
@FunctionalInterface
public interface PacketSizeCalculator<T> {
    /**
     * Returns a size comparable with spring.kafka.max.request.size. Callers compare it as a Long.
     */
    Long calculate(T object);
}
