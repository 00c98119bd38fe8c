package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface OrderDetailItemRepository extends BaseEntityRepository<OrderDetailItem, Long> {

    List<OrderDetailItem> findByOrderDetailSid(Long orderDetailSid);

    /**
     * The derived delete loads each item and removes it, in its own transaction when none is open.
     */
    @Transactional
    void deleteByOrderDetailSid(Long orderDetailSid);
}
