package com.drarenor.dap.middle.tx.stream.producer.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middle.tx.stream.domain.TxMessageStatus;
import com.drarenor.dap.middle.tx.stream.entity.TransactionMessage;
import com.drarenor.dap.middle.tx.stream.producer.TxProducerService;
import com.drarenor.dap.middle.tx.stream.service.TransactionMessageService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Transactional outbox: the message is stored in the caller's transaction and sent once that
 * commits, right away or, when isByList, by the retry job that sends the pending list; a failed
 * send is retried later.
 */
@Service
public class TxProducerServiceImpl implements TxProducerService {
    private static final Logger logger = LoggerFactory.getLogger(TxProducerServiceImpl.class);
    private static final int MAX_RETRY_COUNT = 10;
    private static final int SEND_LIMIT = 100;
    private static final long RETRY_DELAY_SECONDS = 60;

    private final TransactionMessageService transactionMessageService;
    private final ProducerService producerService;

    public TxProducerServiceImpl(TransactionMessageService transactionMessageService, ProducerService producerService) {
        this.transactionMessageService = transactionMessageService;
        this.producerService = producerService;
    }

    @Override
    public void internal(MessageBody message) {
        internal(message, false);
    }

    @Override
    public void internal(MessageBody message, boolean isByList) {
        internal(message, isByList, LocalDateTime.now());
    }

    @Override
    public void internal(MessageBody message, boolean isByList, LocalDateTime sendTime) {
        TransactionMessage transactionMessage = new TransactionMessage();
        transactionMessage.setMessage(JsonUtils.objToJson(message));
        transactionMessage.setStatus(TxMessageStatus.PENDING);
        transactionMessage.setSendTime(sendTime);
        transactionMessage.setCreateTime(LocalDateTime.now());
        transactionMessageService.insertTransactionMessage(transactionMessage);
        if (isByList || sendTime.isAfter(LocalDateTime.now())) {
            return;
        }
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    send(transactionMessage);
                }
            });
        } else {
            send(transactionMessage);
        }
    }

    /**
     * The retry job: sends the pending messages that are due.
     */
    @Scheduled(fixedDelay = 10_000)
    public void sendPending() {
        List<TransactionMessage> messages = transactionMessageService.selectPendingTransactionMessage(MAX_RETRY_COUNT, SEND_LIMIT);
        messages.forEach(this::send);
    }

    /**
     * Claims the message (PENDING to SENDING, so one node sends it), sends it and deletes it; a
     * failure puts it back to PENDING for a later try.
     */
    private void send(TransactionMessage transactionMessage) {
        long sid = transactionMessage.getSid();
        if (transactionMessageService.updateTransactionMessageStatusToSending(sid) == 0) {
            return;
        }
        try {
            producerService.internal(JsonUtils.jsonToObj(transactionMessage.getMessage(), MessageBody.class));
            transactionMessageService.deleteTransactionMessage(sid);
        } catch (Exception e) {
            logger.error("transaction message {} send failed", sid, e);
            transactionMessageService.updateTransactionMessageStatusToPending(sid, LocalDateTime.now().plusSeconds(RETRY_DELAY_SECONDS));
        }
    }
}
