package com.drarenor.dap.nest.infrastructure.middleware.kafka.test;

import lombok.Getter;
import lombok.Setter;

/**
 * A log record as {@link LogKafkaProducer} sends it.
 */
@Getter
@Setter
public class LogMessage {
    private long time;
    private long createDate;
    private long modifyDate;
    private String thread;
    private String traceId;
    private String spanId;
    private String level;
    private String loggerName;
    private String nodeType;
    private String type;
    private String nodeId;
    private String currentNodeSpanId;
    /**
     * The only boxed number here, so it can stay null; the other numbers default to 0.
     */
    private Long timeConsume;
    private int paramSize;
    private String customContent;
    private String message;
    private String throwable;
    private String appId;
    private String source;
    private String appender;
}
