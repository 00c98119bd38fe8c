package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderLogEnum;
import com.drarenor.dap.middleware.omc.dao.OrderLogCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderLog;
import com.drarenor.dap.middleware.omc.service.order.OrderLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderLogServiceImpl implements OrderLogService {

    @Autowired
    private OrderLogCrudService orderLogCrudService;

    @Override
    public void payCallbackLog(long orderSid, String outTradeNo) {
        log(orderSid, OrderLogEnum.PAY_CALLBACK, outTradeNo);
    }

    @Override
    public void updateOrderLog(long orderSid, String reason) {
        log(orderSid, OrderLogEnum.MODIFY_PRICE, reason);
    }

    /**
     * The type column holds the enum's name, not its value. Reason holds the out trade number for
     * pay callbacks and the stated reason for price changes.
     */
    private void log(long orderSid, OrderLogEnum type, String reason) {
        OrderLog orderLog = new OrderLog();
        orderLog.setOrderSid(orderSid);
        orderLog.setType(type.name());
        orderLog.setReason(reason);
        orderLogCrudService.create(orderLog);
    }
}
