/*
 * Handles rejected payloads by indexing them straight into Elasticsearch. The index suffix selects
 * a LogTypeEnum, the JSON payload is read into that type's class, and the result is indexed as a
 * Document. A null argument or an unresolved log type stops the attempt with a warning, and
 * failures in parsing or indexing are logged and dropped rather than rethrown.
 */
package com.drarenor.dap.middleware.lmc.service.messaging.impl;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.service.messaging.PacketSizeRejectStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息被拒绝时的策略, 直接写ES
 */
@Component
public class DirectEsWritePacketSizeRejectStrategy implements PacketSizeRejectStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirectEsWritePacketSizeRejectStrategy.class);
    @Autowired
    private IElasticsearchService elasticsearchService;

    @Override
    public void reject(String payload, String esSuffixIndex) {
        if (null != payload && esSuffixIndex != null) {
            // If no log type is resolved from the suffix, there is no class to parse into, so the
            // payload is dropped with a warning.
            LogTypeEnum logTypeEnum = LogTypeEnum.getLogTypeByContainsSuffix(esSuffixIndex);
            if (logTypeEnum == null) {
                LOGGER.warn("【reject策略】停止进行。未知的esSuffixIndex={}", esSuffixIndex);
                return;
            }
            try {
                // A fresh ObjectMapper from JsonUtils reads the payload into the class registered
                // for that log type; the cast below requires that class to be a Document.
                Object source = JsonUtils.createObjectMapper().readValue(payload, logTypeEnum.getaClass());
                if (Objects.nonNull(source)) {
                    elasticsearchService.index((Document) source);
                }
            } catch (Exception e) {
                LOGGER.error("【reject策略】elasticsearchService.save error", e);
            }
        } else {
            LOGGER.warn("【reject策略】停止进行，值为空：esSuffixIndex={}, payload={}", esSuffixIndex, payload);
        }
    }
}
