/*
 * Sends string payloads to a Kafka topic as bytes without waiting for the result. A payload larger
 * than spring.kafka.max.request.size, or a send that later fails, goes to the
 * PacketSizeRejectStrategy with its ES index suffix, so it can still be stored another way.
 * Registered only when spring.kafka.server is set.
 */
package com.drarenor.dap.middleware.lmc.service.messaging.impl;

import com.drarenor.dap.middleware.lmc.service.messaging.MessagePublisher;
import com.drarenor.dap.middleware.lmc.service.messaging.PacketSizeRejectStrategy;
import com.drarenor.dap.middleware.lmc.support.helper.AsycHelper;
import com.drarenor.dap.middleware.lmc.support.helper.RetryHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

/**
 * kafka消息推送
 */
@Component
@ConditionalOnExpression("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.kafka.server'))}")
public class KafkaMessagePublisher implements MessagePublisher<String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaMessagePublisher.class);

    @Autowired
    @Qualifier("kafkaSender")
    private KafkaTemplate kafkaTemplate;
    @Autowired
    private RetryHelper retryHelper;
    @Autowired
    private AsycHelper asycHelper;
    @Autowired
    private PacketSizeRejectStrategy rejectStrategy;
    @Autowired
    private ByteArrayPacketSizeCalculator packetSizeCalculator;

    @Value("${spring.kafka.max.request.size}")
    private Long maxRequestSize;

    @Override
    public void publish(String payload, String topicName, String esSuffixIndex) {
        // hasLength is false for both null and the empty string, so neither is sent nor rejected.
        if (!StringUtils.hasLength(payload)) {
            return;
        }
        // Size is the byte length of getBytes() in the platform default charset, so a non-ASCII
        // character may count as several bytes.
        Long calculated = packetSizeCalculator.calculate(payload.getBytes());
        // Only a strictly greater size is rejected: with a limit of 1000, a 1000-byte payload is
        // sent and a 1001-byte payload goes to the reject strategy.
        if (calculated > maxRequestSize) {
            rejectStrategy.reject(payload, esSuffixIndex);
            return;
        }
        // send returns at once, so publish returns without knowing whether the record was written.
        ListenableFuture future = this.kafkaTemplate.send(topicName, payload.getBytes());
        future.addCallback( new ListenableFutureCallback(  ) {
            @Override
            public void onFailure(final Throwable ex) {
                // This callback may run after publish has returned; it passes the original string
                // payload and suffix to the reject strategy.
                rejectStrategy.reject(payload, esSuffixIndex);
            }

            @Override
            public void onSuccess(final Object param) {
            }
        } );
    }

    /**
     * 推送消息对象BO类
     */
    public static class PublishBo {

        /**
         * 消息包字节数组
         */
        private byte[] payloadBytes;

        private String payload;

        /**
         * 推送主题topic
         */
        private String topic;

        /**
         * ES index suffix carried with the payload for reject handling.
         */
        private String esSuffixIndex;

        public PublishBo(final byte[] payloadBytes, final String topic, final String payload, final String esSuffixIndex) {
            this.payloadBytes = payloadBytes;
            this.topic = topic;
            this.payload = payload;
            this.esSuffixIndex = esSuffixIndex;
        }

        /**
         * This constructor leaves payload null; use the four-argument constructor when the string
         * form is needed too.
         */
        public PublishBo(final byte[] payloadBytes, final String topic, final String esSuffixIndex) {
            this.payloadBytes = payloadBytes;
            this.topic = topic;
            this.esSuffixIndex = esSuffixIndex;
        }

        public String getEsSuffixIndex() {
            return esSuffixIndex;
        }

        public void setEsSuffixIndex(final String esSuffixIndex) {
            this.esSuffixIndex = esSuffixIndex;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(final String payload) {
            this.payload = payload;
        }

        public byte[] getPayloadBytes() {
            return payloadBytes;
        }

        public void setPayloadBytes(final byte[] payloadBytes) {
            this.payloadBytes = payloadBytes;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(final String topic) {
            this.topic = topic;
        }
    }
}
