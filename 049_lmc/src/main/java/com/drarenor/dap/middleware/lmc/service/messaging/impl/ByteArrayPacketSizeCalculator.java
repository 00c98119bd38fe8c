/*
 * Measures a byte-array payload as its length in bytes, so a 1000-element array gives 1000; a null
 * array throws NullPointerException.
 */
package com.drarenor.dap.middleware.lmc.service.messaging.impl;

import com.drarenor.dap.middleware.lmc.service.messaging.PacketSizeCalculator;

import org.springframework.stereotype.Component;

/**
 * byte[]类型 消息包大小计算
 */
@Component
public class ByteArrayPacketSizeCalculator implements PacketSizeCalculator<byte[]> {
    @Override
    public Long calculate(byte[] object) {
        return (long) object.length;
    }
}
