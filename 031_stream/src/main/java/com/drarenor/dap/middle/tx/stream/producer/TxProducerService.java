package com.drarenor.dap.middle.tx.stream.producer;

import com.drarenor.dap.middle.stream.domain.MessageBody;

import java.time.LocalDateTime;

/**
 * @ClassName TxProducerService
 * @Description 事务消息发送接口
 *
 */
public interface TxProducerService {


    /**
     * Sends the message with default options; overloads add list mode and a scheduled send time.
     */
    void internal(MessageBody message);

    void internal(MessageBody message, boolean isByList);

    void internal(MessageBody message, boolean isByList, LocalDateTime sendTime);
}
