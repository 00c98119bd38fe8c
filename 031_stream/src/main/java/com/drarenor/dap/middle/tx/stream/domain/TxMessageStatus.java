package com.drarenor.dap.middle.tx.stream.domain;

/**
 * @ClassName TxMessageStatus
 * @Description 事务消息状态
 *
 */
public enum TxMessageStatus {
    /**
     * 待发送
     */
    PENDING,
    /**
     * 发送中
     */
    SENDING,
}
