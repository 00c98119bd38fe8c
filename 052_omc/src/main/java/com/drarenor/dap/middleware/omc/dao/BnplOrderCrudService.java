package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.time.LocalDate;
import java.util.List;

public interface BnplOrderCrudService extends EntityManagerService<BnplOrder> {

    BnplOrder findByOrderSid(Long orderSid);

    /**
     * nextBillDate is a LocalDate, so the match is by calendar day, without time.
     */
    List<BnplOrder> findByStatusInAndNextBillDate(List<Integer> status, LocalDate nextBillDate);
}
