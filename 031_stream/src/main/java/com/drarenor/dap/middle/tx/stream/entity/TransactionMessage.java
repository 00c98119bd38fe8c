package com.drarenor.dap.middle.tx.stream.entity;

import com.drarenor.dap.middle.tx.stream.domain.TxMessageStatus;

import java.time.LocalDateTime;

/**
 * Row of table transaction_message: a message body (JSON) waiting to be sent.
 */
public class TransactionMessage {
    /**
     * Boxed, so it can be null.
     */
    private Long sid;
    private String message;
    private TxMessageStatus status;
    /**
     * Primitive, so a new instance starts at 0.
     */
    private int retryCount;
    private LocalDateTime sendTime;
    private LocalDateTime createTime;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TxMessageStatus getStatus() {
        return status;
    }

    public void setStatus(TxMessageStatus status) {
        this.status = status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public LocalDateTime getSendTime() {
        return sendTime;
    }

    public void setSendTime(LocalDateTime sendTime) {
        this.sendTime = sendTime;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
