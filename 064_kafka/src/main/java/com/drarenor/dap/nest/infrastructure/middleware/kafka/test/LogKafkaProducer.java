/*
 * Wraps a Kafka producer that sends string records to one topic, which is fixed at construction,
 * using a trace id as the record key. The constructor builds the producer once, from properties
 * tuned for fire-and-forget: acks 0, no retries, at most 100 ms blocking, and batching with a 50
 * ms linger. The three send methods differ only in how they surface failures: dropped silently,
 * counted and printed at most once per ten seconds, or printed for every failure. main shows the
 * intended order: build a LogMessage, serialize it with fastjson, send it, flush, then close.
 */
package com.drarenor.dap.nest.infrastructure.middleware.kafka.test;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

public class LogKafkaProducer {
    private Producer<String, String> producer;
    private String topicName;

    public LogKafkaProducer(String topicName) {
        this.topicName = topicName;
        this.producer = createProducer();
    }

    /**
     * The bootstrap servers come from the kafka.bootstrap.servers system property and default to
     * localhost:9092, so the property must be set before the constructor runs.
     */
    private Producer<String, String> createProducer() {
        Properties props = new Properties();

        // 基础连接配置
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG,
                System.getProperty("kafka.bootstrap.servers", "localhost:9092"));

        // 序列化配置
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());

        // 可靠性配置
        props.put(ProducerConfig.ACKS_CONFIG, "0");                // 不需要确认
        // With acks 0 the broker never confirms a write, and with no retries any send error loses
        // that record.
        props.put(ProducerConfig.RETRIES_CONFIG, 0);               // 不重试

        // 超时配置
        props.put(ProducerConfig.REQUEST_TIMEOUT_MS_CONFIG, 3000);              // 3秒请求超时
        // The delivery timeout must be at least linger plus request timeout (50 + 3000 = 3050 ms
        // here), or the KafkaProducer constructor rejects the config.
        props.put(ProducerConfig.DELIVERY_TIMEOUT_MS_CONFIG, 5000);             // 5秒送达超时

        // 批量配置
        props.put(ProducerConfig.BATCH_SIZE_CONFIG, 32768);                     // 32KB批量大小
        props.put(ProducerConfig.LINGER_MS_CONFIG, 50);                         // 50ms等待时间
        props.put(ProducerConfig.BUFFER_MEMORY_CONFIG, 16777216);              // 16MB缓冲区

        // 性能优化配置
        props.put(ProducerConfig.COMPRESSION_TYPE_CONFIG, "none");             // 不使用压缩
        props.put(ProducerConfig.ENABLE_IDEMPOTENCE_CONFIG, false);            // 禁用幂等性
        props.put(ProducerConfig.MAX_IN_FLIGHT_REQUESTS_PER_CONNECTION, 2);   // 允许多个并发请求

        // 网络相关配置
        props.put(ProducerConfig.SEND_BUFFER_CONFIG, 65536);                   // 64KB发送缓冲区
        props.put(ProducerConfig.RECEIVE_BUFFER_CONFIG, 32768);                // 32KB接收缓冲区
        props.put(ProducerConfig.CONNECTIONS_MAX_IDLE_MS_CONFIG, 120000);      // 2分钟空闲超时
        props.put(ProducerConfig.METADATA_MAX_AGE_CONFIG, 300000);             // 5分钟元数据刷新

        // 阻塞配置
        props.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, 100);                    // 100ms最大阻塞时间

        // 客户端标识
        props.put(ProducerConfig.CLIENT_ID_CONFIG, "log-producer-" + System.currentTimeMillis());

        // 分区器配置
        props.put(ProducerConfig.PARTITIONER_CLASS_CONFIG,
                "org.apache.kafka.clients.producer.internals.DefaultPartitioner");

        return new KafkaProducer<>(props);
    }

    /**
     * 发送日志消息到Kafka
     * @param logJson JSON格式的日志消息
     * @param traceId 用于分区路由的键
     */
    public void sendLogSilentMode(String logJson, String traceId) {
        // Exceptions that send throws synchronously are swallowed here, and asynchronous failures
        // are never seen because no callback is passed.
        try {
            ProducerRecord<String, String> record = new ProducerRecord<>(topicName, traceId, logJson);

            // 完全不使用回调，发送后立即返回
            producer.send(record);

            // 不处理发送结果，既不记录也不输出

        } catch (Exception e) {
            // 静默模式：不输出任何错误信息
        }
    }

    // 方式2：使用计数器跟踪错误（适合需要统计但不想每次输出）
    private volatile long errorCount = 0;
    /**
     * Both fields are written inside send callbacks, which run on the producer's I/O thread;
     * volatile lets getErrorCount read them from other threads.
     */
    private volatile long lastErrorLogTime = 0;

    public void sendLogWithErrorCount(String logJson, String traceId) {
        try {
            ProducerRecord<String, String> record = new ProducerRecord<>(topicName, traceId, logJson);

            producer.send(record, (metadata, exception) -> {
                if (exception != null) {
                    errorCount++;

                    // 每隔10秒输出一次错误统计
                    long now = System.currentTimeMillis();
                    // lastErrorLogTime starts at 0, so the first failure prints a count of 1. For
                    // failures at t, t+3s and t+12s, the output is 1, then nothing, then 2.
                    if (now - lastErrorLogTime > 10000) {
                        System.err.println("Log send errors in last period: " + errorCount);
                        lastErrorLogTime = now;
                        // Nothing prints until another failure arrives, so failures from a quiet
                        // period stay counted until then.
                        errorCount = 0;
                    }
                }
            });

        } catch (Exception e) {
            // 静默处理所有异常
        }
    }

    // 获取错误统计（如果需要定期检查）
    public long getErrorCount() {
        // Returns the failures counted since the last printed report, not a running total, because
        // each report resets the count.
        return errorCount;
    }

    /**
     * 发送日志消息到Kafka（使用回调处理结果）
     * @param logJson JSON格式的日志消息
     * @param traceId 用于分区路由的键
     */
    public void sendLog(String logJson, String traceId) {
        // There is no try/catch here, so synchronous exceptions from send reach the caller, unlike
        // in the other two send methods.
        ProducerRecord<String, String> record = new ProducerRecord<>(topicName, traceId, logJson);

        // 异步发送，使用回调处理结果
        producer.send(record, (metadata, exception) -> {
            if (exception != null) {
                System.err.println("Log send failed: " + exception.getMessage());
            }
        });
    }

    /**
     * 立即刷新缓冲区中的消息
     */
    public void flush() {
        try {
            // Blocks until every buffered record has completed or failed, and ignores any
            // exception.
            producer.flush();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭生产者，释放资源
     */
    public void close() {
        if (producer != null) {
            try {
                // Waits up to 5 seconds for pending sends to finish before closing the producer;
                // after this, the producer cannot send.
                producer.close(Duration.ofSeconds(5)); // 5秒超时
            } catch (Exception e) {
            }
        }
    }

    // 主方法演示使用
    public static void main(String[] args) {
        // 初始化Kafka Producer
        LogKafkaProducer logProducer = new LogKafkaProducer("log-topic");

        // 构造日志消息对象
        LogMessage logMessage = new LogMessage();
        // These fields become the JSON record value, and the trace id set here is also used below
        // as the record key.
        logMessage.setTime(System.currentTimeMillis());
        logMessage.setThread("main");
        logMessage.setTraceId("trace-123456");
        logMessage.setSpanId("span-001");
        logMessage.setLevel("INFO");
        logMessage.setLoggerName("com.example.LogService");
        logMessage.setNodeType("application");
        logMessage.setType("business");
        logMessage.setNodeId("node-001");
        logMessage.setCurrentNodeSpanId("current-span-001");
        logMessage.setTimeConsume(150L);
        logMessage.setParamSize(1024);
        logMessage.setCustomContent("用户登录");
        logMessage.setMessage("用户登录成功");
        logMessage.setThrowable(null);
        logMessage.setAppId("my-app");
        logMessage.setSource("hostname-001");
        logMessage.setAppender("kafka");
        logMessage.setModifyDate(System.currentTimeMillis());
        logMessage.setCreateDate(System.currentTimeMillis());

        // 转换为 JSON 字符串
        String logJson = JSON.toJSONString(logMessage);

        // 发送日志消息
        logProducer.sendLog(logJson, logMessage.getTraceId());

        // 可选：主动刷新缓冲区（在程序结束前调用以确保所有消息发送出去）
        logProducer.flush();

        // 可选：关闭资源（在程序结束时调用）
        logProducer.close();

        // 可选：检查错误统计（如果使用了 sendLogWithErrorCount 方法）
        long errors = logProducer.getErrorCount();
    }
}
