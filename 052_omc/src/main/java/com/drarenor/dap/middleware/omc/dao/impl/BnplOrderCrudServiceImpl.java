package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.BnplOrderCrudService;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.repository.BnplOrderRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the BNPL order repository. Every query is passed
 * straight to that repository.
 */
@Service
public class BnplOrderCrudServiceImpl extends BaseEntityManagerService<BnplOrder> implements BnplOrderCrudService {

    @Autowired
    private BnplOrderRepository bnplOrderRepository;

    @Override
    protected BnplOrderRepository getRepository() {
        return bnplOrderRepository;
    }

    @Override
    public BnplOrder findByOrderSid(Long orderSid) {
        return bnplOrderRepository.findFirstByOrderSid(orderSid);
    }

    @Override
    public List<BnplOrder> findByStatusInAndNextBillDate(List<Integer> status, LocalDate nextBillDate) {
        return bnplOrderRepository.findByStatusInAndNextBillDate(status, nextBillDate);
    }
}
