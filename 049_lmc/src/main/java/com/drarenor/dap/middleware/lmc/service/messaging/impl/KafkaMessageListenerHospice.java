/*
 * Consumes log batches from Kafka and writes them to Elasticsearch, with one listener per log
 * topic; it is registered only when both spring.kafka.server and spring.elasticsearch.uris are
 * set. Op and event logs run through getMessageInternal: a PacketAggregator parses the batch and
 * drops records the shared TpSentOffsetRecorder marks as already written, then a bulk index runs
 * on the ES executor and is awaited. If that path throws, every record is republished through
 * KafkaMessagePublisher. Dev logs take a synchronous bulk write in consumeMessages, ESP logs go to
 * the ESP log service, and every path acknowledges its batch.
 */
package com.drarenor.dap.middleware.lmc.service.messaging.impl;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.RandomUtil;

import com.drarenor.dap.middleware.lmc.domain.esplog.CreateEspLogDTO;
import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.entity.esplog.EspLog;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;
import com.drarenor.dap.middleware.lmc.repository.impl.DevLogRepositoryImpl;
import com.drarenor.dap.middleware.lmc.repository.impl.EventLogRepositoryImpl;
import com.drarenor.dap.middleware.lmc.repository.impl.OpLogRepositoryImpl;
import com.drarenor.dap.middleware.lmc.service.esp.log.IEspLogService;
import com.drarenor.dap.middleware.lmc.service.messaging.KafkaMessageListener;
import com.drarenor.dap.middleware.lmc.service.messaging.PacketSizeRejectStrategy;
import com.drarenor.dap.middleware.lmc.support.RateLimiterHelper;
import com.drarenor.dap.middleware.lmc.support.concurrent.DelegateThreadPoolTaskExecutor;
import com.drarenor.dap.middleware.lmc.support.concurrent.FutureDecorator;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.support.exception.ESBusinessException;
import com.drarenor.dap.middleware.lmc.support.exception.ListenerExecuteStateHolder;
import com.drarenor.dap.middleware.lmc.support.helper.AlertHelper;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.support.Acknowledgment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * kafka消费者监听器
 */
@Configuration
@ConditionalOnExpression("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.kafka.server'))&&T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.elasticsearch.uris'))}")
public class KafkaMessageListenerHospice {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaMessageListenerHospice.class);
    /**
     * 等待es批量写入的超时时间(秒)
     */
    private static final int TIMEOUT = 20;
    /**
     * Multiplier for the sampling draw in getStartTime: the bound becomes samplingProbability
     * times 10, and 10 of those values count as a hit, giving a 1-in-samplingProbability chance.
     */
    private static final int SAMPLE_RANGE = 10;

    @Autowired
    RateLimiterHelper rateLimiterHelper;

    @Autowired
    private KafkaMessagePublisher messagePublisher;

    @Autowired
    private DevLogRepositoryImpl devLogRepositoryImpl;
    @Autowired
    private EventLogRepositoryImpl eventLogRepositoryImpl;
    @Autowired
    private OpLogRepositoryImpl opLogRepositoryImpl;
    @Autowired
    private IEspLogService espLogService;

    @Autowired
    private PacketSizeRejectStrategy rejectStrategy;
    @Autowired
    private ByteArrayPacketSizeCalculator packetSizeCalculator;
    @Autowired
    @Qualifier("esTaskExecutor")
    private DelegateThreadPoolTaskExecutor daasTaskExecutor;
    @Autowired
    private IElasticsearchService elasticsearchService;
    @Autowired
    AlertHelper alertHelper;

    @Value("${spring.kafka.max.request.size}")
    private Long maxRequestSize;
    /**
     * Denominator of the timing-log sample rate; with the default of 10000, about one batch in
     * 10000 is timed.
     */
    @Value("${spring.kafka.logs.probability:10000}")
    public int samplingProbability;
    /**
     * Used here only as the topic label in the ESP listener's sampled timing log.
     */
    @Value("${spring.kafka.topic.esp-log}")
    public String espTopic;

    /**
     * One recorder is shared by every listener of this configuration; it is created in init and
     * must exist before any listener reaches getMessageInternal.
     */
    private TpSentOffsetRecorder offsetRecorder;

    @PostConstruct
    public void init() {
        // The executor is initialized here, before any listener submits bulk tasks to it.
        daasTaskExecutor.initializeExecutor();
        offsetRecorder = new TpSentOffsetRecorder();
    }

    /**
     * Unlike op and event logs, dev logs bypass the aggregator and the offset recorder and go
     * through consumeMessages, which does not republish a failed batch.
     */
    @Component
    public class DevLogListener extends AbstractMessageListener<DevLog> {

        @Override
        @KafkaListener(topics = "${spring.kafka.topic.dev-log}", containerFactory = "commonKafkaListenerContainerFactory", groupId = "${spring.kafka.group.dev-log}")
        public void getMessage(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack) {
            consumeMessages(records, ack, devLogRepositoryImpl.getTopicName());
        }
    }

    @Component
    public class OpLogListener extends AbstractMessageListener<OpLog> {

        @Override
        @KafkaListener(topics = "${spring.kafka.topic.op-log}", containerFactory = "commonKafkaListenerContainerFactory", groupId = "${spring.kafka.group.op-log}")
        public void getMessage(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack) {
            // Values are parsed as OpLog. The op-log repository supplies the ES suffix used for
            // reject routing and the topic name used for republishing and logging.
            getMessageInternal(records, ack, opLogRepositoryImpl, OpLog.class);
        }
    }

    @Component
    public class EventLogListener extends AbstractMessageListener<EventLog> {

        @Override
        @KafkaListener(topics = "${spring.kafka.topic.event-log}", containerFactory = "commonKafkaListenerContainerFactory", groupId = "${spring.kafka.group.event-log}")
        public void getMessage(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack) {
            // Same path as the op-log listener, with EventLog as the parse target and the
            // event-log repository.
            getMessageInternal(records, ack, eventLogRepositoryImpl, EventLog.class);
        }
    }

    /**
     * ESP records are converted to CreateEspLogDTO and saved through the ESP log service instead
     * of being bulk indexed here.
     */
    @Component
    public class EspLogListener extends AbstractMessageListener<EspLog> {
        @Override
        @KafkaListener(topics = "${spring.kafka.topic.esp-log}", containerFactory = "commonKafkaListenerContainerFactory", groupId = "${spring.kafka.group.esp-log}")
        public void getMessage(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack) {
            // 抽样记录开始时间
            long startTime = getStartTime();
            try {
                // 转换ESP日志传输对象
                List<CreateEspLogDTO> dtoList = new ArrayList<>();
                records.forEach(consumerRecord -> {
                    // A record that fails to parse is logged and skipped; the rest of the batch is
                    // still saved.
                    String str = new String(consumerRecord.value());
                    try {
                        dtoList.add(JsonUtils.jsonToObj(str, CreateEspLogDTO.class));
                    } catch (Exception e) {
                        LOGGER.error("【json解析出错】,json={}", str, e);
                    }
                });
                // If the save throws, the error is logged with the first record's value and
                // nothing is republished.
                espLogService.batchSaveEspLog(dtoList);
            } catch (Exception e) {
                LOGGER.error("KafkaMessageListenerHospice.EspLogListener.getMessage error,message={}", new String(records.get(0).value()), e);
            } finally {
                // Acknowledged in finally, so the batch is committed whether parsing and saving
                // succeeded or not.
                ack.acknowledge();
                samplePrintLogs(startTime, records.size(), espTopic);
            }

        }
    }

    /**
     * Base for listeners on the aggregated, offset-filtered ES path. As a non-static inner class
     * it reads the outer instance's executor, recorder and publisher, so it can exist only inside
     * a KafkaMessageListenerHospice instance.
     */
    public abstract class AbstractMessageListener<R extends BaseEntity> implements KafkaMessageListener {

        public void getMessageInternal(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack, EntityRepository<R> entityRepository, Class<R> clazz) {
            long startTime = getStartTime();
            List<FutureDecorator> ret = new LinkedList<>();
            // The aggregator keeps a cursor into records and consults the shared recorder, so
            // records already written to ES are dropped before parsing.
            PacketAggregator<R> packetAggregator = new PacketAggregator<>(records, offsetRecorder, entityRepository.getEsSuffixIndex());
            try {
                // aggregate walks every remaining record and moves the cursor to the end. This
                // loop therefore runs once for a non-empty batch and not at all for an empty one,
                // submitting at most one bulk task.
                while (packetAggregator.hasMore()) {
                    List<R> aggregate = packetAggregator.aggregate(str -> JsonUtils.jsonToObj(str, clazz));
                    // All records were filtered out or failed to parse, so nothing is submitted;
                    // ret stays empty and no offsets are recorded.
                    if (aggregate.isEmpty()) {
                        continue;
                    }
                    // The aggregate list is handed to the executor both as the captured data of
                    // the bulk-index task and as the future's parameter.
                    ret.add(daasTaskExecutor.submit(() -> elasticsearchService.bulkIndex((List) aggregate), aggregate));
                }
                // State marks are set in order, tasks added and then payloads sent; the inner
                // finally below clears the holder on every path.
                ListenerExecuteStateHolder.setTasksAdded();
                //等待完成 处理可能抛出的异常
                for (FutureDecorator future : ret) {
                    // execute catches its own failures, so one failed or timed-out task does not
                    // stop the waits on later ones.
                    execute(entityRepository, future);
                }
                ListenerExecuteStateHolder.setPayloadsSent();
                // Offsets are recorded only when a task was submitted; the recorder then filters
                // these records if they arrive again.
                if (!CollectionUtils.isEmpty(ret)) {
                    offsetRecorder.recordOffset(records);
                }
            } catch (Exception e) {
                // This handler is reached when something outside execute throws, such as submit.
                // Every record of the batch is then republished to the repository's topic,
                // including ones the aggregator skipped, and oversize or failed sends go on to the
                // reject strategy.
                LOGGER.error("【发送es前后置出错】", e);
                records.forEach(consumerRecord -> {
                    messagePublisher.publish(new String(consumerRecord.value()), entityRepository.getTopicName(), entityRepository.getEsSuffixIndex());
                });
                alertHelper.doAlert("发送es前后置告警", e, null);
                return;
            } finally {
                try {
                    // The batch is acknowledged on every path, including after republishing.
                    ack.acknowledge();
                    samplePrintLogs(startTime, records.size(), entityRepository.getTopicName());
                }finally {
                    ListenerExecuteStateHolder.clear();
                }
            }

        }



        /**
         * 等待payload发送完成, 统一处理发送异常
         */
        private void execute(EntityRepository<R> entityRepository, FutureDecorator future) {
            try {
                // Blocks for up to TIMEOUT (20) seconds per task. A timeout raises
                // TimeoutException, which falls into the generic branch below and is logged as
                // non-ES.
                future.get(TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LOGGER.warn("Interrupted!", e);
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // 区分es异常和非es异常
                if (!isEsException(e)) {
                    LOGGER.error("【发送es出错-non-es】", e);
                    future.getParam();

                } else {
                    LOGGER.error("【发送es出错-es】:{}", e.getMessage());
                }
            }
        }

        /**
         * An ES failure is recognized only as an ExecutionException whose direct cause is
         * ESBusinessException; an ESBusinessException nested deeper in the cause chain counts as
         * non-ES.
         */
        private boolean isEsException(Exception ex) {
            if (ex instanceof ExecutionException) {
                Throwable e = ex.getCause();
                return e instanceof ESBusinessException;
            } else {
                return false;
            }
        }
    }

    /**
     * Synchronous dev-log path. Each record is parsed as DevLog, given a random UUID if it has no
     * id, and stamped with create fields; the whole list is then bulk indexed in one call on the
     * listener thread.
     */
    private void consumeMessages(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack, String topic) {
        // 抽样记录开始时间
        long startTime = getStartTime();
        List<DevLog> dtoList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            ConsumerRecord<byte[], byte[]> r = records.get(i);
            DevLog devLog;
            try {
                devLog = JsonUtils.jsonToObj(new String(r.value()), DevLog.class);
            } catch (Exception e) {
                LOGGER.error("消费kafka消息异常：JSON转化异常, 位置：{}/{}, 主题topic={}, 消息={}", i, records.size(), topic, new String(r.value()), e);
                // A bad record is logged with its position, for example 3/50, and skipped; the
                // rest of the batch is still indexed.
                continue;
            }
            // id为空时生成
            if (devLog.getId() == null) {
                devLog.setId(UUID.randomUUID());
            }
            // 设置创建字段
            BaseEntityUtils.setCreateFields(devLog);
            dtoList.add(devLog);
        }
        try {
            elasticsearchService.bulkIndex(dtoList);
        } catch (Exception e) {
            // A failed bulk write is only logged, with the first record's value; the finally block
            // still acknowledges the batch, and nothing is republished.
            LOGGER.error("消费kafka消息异常：保存ES错误, 主题topic={},  消息={}", topic, new String(records.get(0).value()), e);
            return;
        } finally {
            ack.acknowledge();
            samplePrintLogs(startTime, records.size(), topic);
        }
    }

    private long getStartTime() {
        // Hutool's randomInt(n) draws from 0 to n-1. With the default 10000 the bound is 100000,
        // and 10 of those values pass, a 1-in-10000 chance. A sampled batch gets the current time;
        // every other batch gets 0.
        if (RandomUtil.randomInt(samplingProbability * SAMPLE_RANGE) < SAMPLE_RANGE) {
            return System.currentTimeMillis();
        } else {
            return 0;
        }
    }

    private void samplePrintLogs(long startTimeMillis, int size, String topic) {
        // A start time of 0 marks an unsampled batch, so nothing is logged for it.
        if (startTimeMillis == 0) {
            return;
        }
        LOGGER.info("抽样率：1/{}, kafka Consumer records size = {}, topic = {}, 耗时 = {}ms", samplingProbability, size, topic, System.currentTimeMillis() - startTimeMillis);
    }

    /**
     * 已经发送es的最大offset记录类
     */
    protected class TpSentOffsetRecorder {
        /**
         * The key is the topic name followed by the partition number, so topic logs, partition 3
         * gives logs3. The value is the highest offset written to ES for that pair. The map stays
         * null until the first recordOffset.
         */
        Map<String, Long> recordMap = null;

        /**
         * Access to the map is synchronized, because listener threads share it. Failures here
         * only alert and never fail the batch.
         */
        public synchronized void recordOffset(List<ConsumerRecord<byte[], byte[]>> records) {
            try {
                if (recordMap == null) {
                    //init a map
                    recordMap = records.stream().collect(Collectors.toMap(c -> c.topic() + c.partition(), ConsumerRecord::offset, Math::max));
                } else {
                    //update it
                    records.forEach(c -> {
                        String tp = c.topic() + c.partition();
                        Long offset = recordMap.get(tp);
                        // An offset only moves forward, so an older batch recorded later cannot
                        // lower it.
                        if (offset == null || c.offset() > offset) {
                            recordMap.put(tp, c.offset());
                        }
                    });
                }
            } catch (Exception e) {
                LOGGER.error("【TPSentOffsetRecorder】记录已经发送es的offset出错", e);
                alertHelper.doAlert("【TPSentOffsetRecorder】", e, null);
            }
        }

        /**
         * True means the record is skipped because its offset is at or below the recorded maximum.
         * With 120 recorded, offsets 118 and 120 are skipped and 121 passes; before anything is
         * recorded, nothing is skipped.
         */
        public synchronized boolean filter(ConsumerRecord<byte[], byte[]> c) {
            if (recordMap == null) {
                return false;
            } else {
                Long offset = recordMap.get(c.topic() + c.partition());
                return offset != null && offset >= c.offset();
            }
        }

    }


    /**
     * 包聚合器
     */
    protected class PacketAggregator<R> {
        private final List<ConsumerRecord<byte[], byte[]>> records;
        /**
         * Cursor to the next unread record; aggregate advances it and hasMore compares it with
         * size.
         */
        private Long index;
        private final Integer size;
        private final TpSentOffsetRecorder offsetRecorder;
        private final String esSuffixIndex;

        public PacketAggregator(List<ConsumerRecord<byte[], byte[]>> records, TpSentOffsetRecorder offsetRecorder, String esSuffixIndex) {
            this.records = records;
            this.index = 0L;
            this.size = records.size();
            this.offsetRecorder = offsetRecorder;
            this.esSuffixIndex = esSuffixIndex;
        }

        /**
         * 包聚合
         */
        public List<R> aggregate(Function<String, R> function) {
            List<R> ret = new LinkedList<>();
            for (long i = index; i < size; ++i) {
                ConsumerRecord<byte[], byte[]> consumerRecord = records.get((int) i);
                // A record is parsed only if it is non-null, has a non-empty value and is not
                // already marked as sent by the recorder.
                if (null != consumerRecord && !ArrayUtil.isEmpty(consumerRecord.value()) && !offsetRecorder.filter(consumerRecord)) {
                    String str = new String(consumerRecord.value());
                    try {
                        ret.add(function.apply(str));
                    } catch (Exception e) {
                        // A parse failure is logged and alerted with the raw text, and the record
                        // is left out of the returned list.
                        LOGGER.error("【json解析出错】,json={}", str, e);
                        alertHelper.doAlert("json解析出错", e, str);

                    }
                }
                // Set on every step, including skipped records, so after the loop index equals
                // size.
                index = i + 1;
            }
            return ret;
        }

        public boolean hasMore() {
            return index < size;
        }
    }
}
