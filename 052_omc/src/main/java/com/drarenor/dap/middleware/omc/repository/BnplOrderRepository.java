package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.time.LocalDate;
import java.util.List;

public interface BnplOrderRepository extends BaseEntityRepository<BnplOrder, Long> {

    /**
     * Returns the first match, or null when the order has none.
     */
    BnplOrder findFirstByOrderSid(Long orderSid);

    /**
     * Matches any of the listed statuses and exactly the given bill date.
     */
    List<BnplOrder> findByStatusInAndNextBillDate(List<Integer> status, LocalDate nextBillDate);
}
