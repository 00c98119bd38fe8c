package com.drarenor.dap.middle.tx.stream.service.impl;

import com.drarenor.dap.middle.tx.stream.entity.TransactionMessage;
import com.drarenor.dap.middle.tx.stream.mapper.TransactionMessageMapper;
import com.drarenor.dap.middle.tx.stream.service.TransactionMessageService;
import com.github.pagehelper.PageHelper;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TransactionMessageServiceImpl implements TransactionMessageService {

    private final TransactionMessageMapper transactionMessageMapper;

    public TransactionMessageServiceImpl(TransactionMessageMapper transactionMessageMapper) {
        this.transactionMessageMapper = transactionMessageMapper;
    }

    @Override
    public void deleteTransactionMessage(long sid) {
        transactionMessageMapper.deleteTransactionMessage(sid);
    }

    @Override
    public int updateTransactionMessageStatusToSending(long sid) {
        return transactionMessageMapper.updateTransactionMessageStatusToSending(sid);
    }

    @Override
    public int updateTransactionMessageStatusToPending(long sid, LocalDateTime nextSendTime) {
        return transactionMessageMapper.updateTransactionMessageStatusToPending(sid, nextSendTime);
    }

    /**
     * The pending messages due now, at most limit of them.
     */
    @Override
    public List<TransactionMessage> selectPendingTransactionMessage(int maxRetryCount, int limit) {
        PageHelper.startPage(1, limit, false);
        return transactionMessageMapper.selectPendingTransactionMessage(maxRetryCount, LocalDateTime.now());
    }

    @Override
    public void insertTransactionMessage(TransactionMessage transactionMessage) {
        transactionMessageMapper.insertTransactionMessage(transactionMessage);
    }
}
