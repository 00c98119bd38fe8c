package com.drarenor.dap.middle.tx.stream.mapper;

import com.drarenor.dap.middle.tx.stream.entity.TransactionMessage;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @ClassName TransactionMessageMapper
 *
 */
@Repository
public interface TransactionMessageMapper {

    /**
     * 插入事务消息
     *
     * @param transactionMessage
     */
    int insertTransactionMessage(TransactionMessage transactionMessage);

    /**
     * 删除事务消息
     * @param sid
     */
    int deleteTransactionMessage(@Param("sid") long sid);

    /**
     * 更新为发送中状态
     * @param sid
     */
    int updateTransactionMessageStatusToSending(@Param("sid") long sid);

    /**
     * 更新为待发送状态
     * @param sid
     */
    int updateTransactionMessageStatusToPending(@Param("sid") long sid,@Param("sendTime")LocalDateTime sendTime);

    /**
     * 查询待发送的事务消息
     *
     * @param maxRetryCount
     * @param sendTime
     *
     * @return
     */
    List<TransactionMessage> selectPendingTransactionMessage(@Param("maxRetryCount") int maxRetryCount, @Param("sendTime") LocalDateTime sendTime);
}
