package com.drarenor.dap.middleware.util;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

/**
 * Unique, increasing 64-bit ids: 41 bits of milliseconds since 2020-01-01, 10 bits of worker
 * (from host and process) and a 12-bit sequence per millisecond.
 */
public final class SnowFlake {

    private static final long EPOCH = 1577836800000L;
    private static final long WORKER_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    /**
     * 4095: the low 12 bits, so up to 4096 ids per millisecond.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);
    private static final SnowFlake INSTANCE = new SnowFlake(workerId());

    private final long workerId;
    private long lastTimestamp = -1L;
    private long sequence;

    SnowFlake(long workerId) {
        // Keeps the low 10 bits, 0 to 1023. This also maps a negative hashCode into range.
        this.workerId = workerId & ~(-1L << WORKER_BITS);
    }

    public static SnowFlake getInstance() {
        return INSTANCE;
    }

    public synchronized long newId() {
        long now = System.currentTimeMillis();
        if (now < lastTimestamp) {
            // If the clock steps back, ids keep using the last timestamp, so they never go down.
            now = lastTimestamp;
        }
        if (now == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // The sequence wrapped after 4096 ids in one millisecond, so this waits for the next
            // one.
            if (sequence == 0) {
                now = lastTimestamp + 1;
                while (System.currentTimeMillis() < now) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = now;
        // Time sits above bit 22. One millisecond after EPOCH, worker 3, sequence 5 gives
        // (1<<22)|(3<<12)|5 = 4206597.
        return ((now - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }

    private static long workerId() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            host = "localhost";
        }
        // Host address plus JVM name, so two processes on one host usually get different workers.
        return (host + ManagementFactory.getRuntimeMXBean().getName()).hashCode();
    }
}
