/*
 * Implements RedisMailService by passing each Redis switch event, with its HA details, unchanged
 * to the remote MessageService; it keeps no state of its own.
 */
package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middle.ha.domain.HA;
import com.drarenor.dap.middle.ha.service.RedisMailService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RedisHealthMailServiceImpl implements RedisMailService {

    @Autowired
    private MessageService messageService;

    @Override
    public void switchRedis(HA ha) {
        messageService.switchRedis(ha);
    }
}
