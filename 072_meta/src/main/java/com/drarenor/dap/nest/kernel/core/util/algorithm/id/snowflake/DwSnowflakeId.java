package com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import lombok.SneakyThrows;

/**
 * Ids that grow with time and are unique across workers: time units since the begin time, then the worker
 * id, then a sequence within the unit.
 */
public class DwSnowflakeId {

    private final long beginTime;
    private final long timeUnit;
    private final long workerId;
    private final long sequenceBit;
    private final long timeShift;
    private final long sequenceMask;
    private long lastTime = -1;
    private long sequence;

    private DwSnowflakeId(DwSnowflakeIdConfig config, WorkerIdConfig worker) {
        this.beginTime = LocalDateTime.parse(config.getBeginTimeStr(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        this.timeUnit = config.getTimeUnit();
        this.workerId = worker.getWorkerId();
        this.sequenceBit = config.getSequenceNumberBit();
        // Time sits above worker and sequence bits; e.g. 12 sequence plus 10 worker bits shift
        // time left by 22.
        this.timeShift = sequenceBit + worker.getWorkerIdBit();
        // Example: 12 sequence bits give mask 4095, so 4096 ids per unit.
        this.sequenceMask = (1L << sequenceBit) - 1;
    }

    public static DwSnowflakeId newInstance(DwSnowflakeIdConfig config, WorkerIdHandler workerIdHandler) {
        return new DwSnowflakeId(config, workerIdHandler.get());
    }

    /**
     * When the sequence of a unit runs out, waits for the next unit; when the clock goes back, goes on
     * counting in the last unit.
     */
    @SneakyThrows(InterruptedException.class)
    public synchronized long nextId() {
        // The max with lastTime keeps ids rising when the clock steps back.
        long time = Math.max(currentTime(), lastTime);
        if (time == lastTime) {
            sequence = (sequence + 1) & sequenceMask;
            // The sequence wrapped to 0: sleep in 1 ms steps until a later unit starts, then reuse
            // sequence 0.
            if (0 == sequence) {
                while ((time = currentTime()) <= lastTime) {
                    Thread.sleep(1);
                }
            }
        } else {
            sequence = 0;
        }
        lastTime = time;
        // workerId must fit in its bits, or it overlaps the time bits.
        return time << timeShift | workerId << sequenceBit | sequence;
    }

    private long currentTime() {
        return (System.currentTimeMillis() - beginTime) / timeUnit;
    }
}
