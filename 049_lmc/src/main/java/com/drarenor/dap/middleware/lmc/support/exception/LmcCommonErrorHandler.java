/*
 * Handles Kafka listener failures by alerting and, for batch and other failures, by committing
 * offsets itself when the thread's state says payloads were already sent. The payload sent with
 * each alert is the container's assigned partitions as JSON. Partition assignment is only logged,
 * together with the current thread state.
 */
package com.drarenor.dap.middleware.lmc.support.exception;

import com.drarenor.dap.middleware.lmc.support.helper.AlertHelper;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Collection;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.listener.CommonErrorHandler;
import org.springframework.kafka.listener.MessageListenerContainer;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 	处理kafka消费异常并告警
 * 1.handleRecord、handleRemaining出错时只做告警
 *
 * 2.handleOtherException、handleBatch出错时，若消息已发送
 *   则提交offset，提交失败或消息未发送时告警
 * </p>
 */
@Component
public class LmcCommonErrorHandler implements CommonErrorHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(LmcCommonErrorHandler.class);

    @Autowired
    private AlertHelper alertHelper;

    @Override
    public void handleOtherException(Exception thrownException, Consumer<?, ?> consumer, MessageListenerContainer container, boolean batchListener) {
        this.alert("handleOtherException", thrownException, consumer, container);
    }

    /**
     * With false, the container does not commit offsets after a handler returns, so the only
     * commit made here is the one inside alert().
     */
    @Override
    public boolean isAckAfterHandle() {
        return false;
    }

    @Override
    public void handleRecord(Exception thrownException, ConsumerRecord<?, ?> record, Consumer<?, ?> consumer,
                             MessageListenerContainer container) {
        // Record and remaining-record failures never commit; they only alert with the current
        // state.
        String payload = getPayload(container);
        alertHelper.doAlert("handleRecord告警,state" + ListenerExecuteStateHolder.get(), thrownException, payload);
    }

    @Override
    public void handleRemaining(Exception thrownException, List<ConsumerRecord<?, ?>> records, Consumer<?, ?> consumer,
                                MessageListenerContainer container) {
        String payload = getPayload(container);
        alertHelper.doAlert("handleRemaining告警,state" + ListenerExecuteStateHolder.get(), thrownException, payload);
    }

    @Override
    public void handleBatch(Exception thrownException, ConsumerRecords<?, ?> data, Consumer<?, ?> consumer,
                            MessageListenerContainer container, Runnable invokeListener) {
        // Logs the full exception before alert() decides between committing and alerting.
        LOGGER.info("【handleBatch】:", thrownException);
        this.alert("handleBatch", thrownException, consumer, container);
    }

    /**
     * If payloads were sent, commitSync() is tried; when it succeeds no alert is raised. A failed
     * commit alerts with the original listener exception, not the commit exception. Any other
     * state alerts directly.
     */
    private void alert(String by, Exception thrownException,
                       Consumer<?, ?> consumer, MessageListenerContainer container) {
        String payload = getPayload(container);
        // The state is thread-local, so this reflects the listener's progress only when the
        // handler runs on the same thread.
        if (ListenerExecuteStateHolder.isPayloadsSent()) {
            try {
                consumer.commitSync();
            } catch (Exception e) {
                alertHelper.doAlert(String.format("%s告警,state:%s", by, ListenerExecuteStateHolder.get()), thrownException, payload);
            }
        } else {
            alertHelper.doAlert(String.format("%s告警,state:%s", by, ListenerExecuteStateHolder.get()), thrownException, payload);
        }
    }

    /**
     * Returns "" when no partitions are assigned; otherwise the joined partition string converted
     * to JSON.
     */
    private static String getPayload(MessageListenerContainer container) {
        String payload = "";
        if (!CollectionUtils.isEmpty(container.getAssignedPartitions())) {
            payload = JsonUtils.objToJson(getTp(container.getAssignedPartitions()));
        }
        return payload;
    }

    /**
     * The argument is ignored, so isAckAfterHandle() stays false.
     */
    @Override
    public void setAckAfterHandle(boolean ackAfterHandle) {

    }

    @Override
    public void onPartitionsAssigned(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
        String stringBuilder = getTp(partitions);
        LOGGER.info("【onPartitionsAssigned】TP:{};state:{}", stringBuilder, ListenerExecuteStateHolder.get());
    }

    /**
     * Joins each partition's toString with a trailing comma, e.g. topicA-0 and topicA-1 give
     * "topicA-0,topicA-1,"; an empty collection gives "".
     */
    private static String getTp(Collection<TopicPartition> partitions) {
        StringBuilder stringBuilder = new StringBuilder();
        for (TopicPartition partition : partitions) {
            stringBuilder.append(partition.toString()).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Delegates to the two-argument overload and never runs publishPause.
     */
    @Override
    public void onPartitionsAssigned(Consumer<?, ?> consumer, Collection<TopicPartition> partitions,
                                     Runnable publishPause) {
        onPartitionsAssigned(consumer, partitions);
    }
}
