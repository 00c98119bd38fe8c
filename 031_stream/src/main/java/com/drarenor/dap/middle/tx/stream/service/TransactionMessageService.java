package com.drarenor.dap.middle.tx.stream.service;

import com.drarenor.dap.middle.tx.stream.entity.TransactionMessage;

import java.time.LocalDateTime;
import java.util.List;

/**
 * @ClassName TransactionMessageService
 * @Description 事务消息服务
 *
 */
public interface TransactionMessageService {

    /**
     * 删除事务消息
     *
     * @param sid
     */
    void deleteTransactionMessage(long sid);


    /**
     * 更新事务消息状态为发送中
     *
     * @param sid
     *
     * @return
     */
    int updateTransactionMessageStatusToSending(long sid);

    /**
     * 更新事务消息状态为待发送
     * @param sid
     * @return
     */
    int updateTransactionMessageStatusToPending(long sid, LocalDateTime nextSendTime);

    /**
     * 查询待发送的事务消息
     *
     * @param limit
     *
     * @return
     */
    List<TransactionMessage> selectPendingTransactionMessage(final int maxRetryCount, final int limit);

    /**
     * 保存事务消息
     * @param transactionMessage
     */
    void insertTransactionMessage(TransactionMessage transactionMessage);
}
