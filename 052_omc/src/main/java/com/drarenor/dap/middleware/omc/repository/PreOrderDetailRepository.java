package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface PreOrderDetailRepository extends BaseEntityRepository<PreOrderDetail, Long> {

    List<PreOrderDetail> findByOrderSid(Long orderSid);

    /**
     * The derived delete runs in its own transaction when the caller has none.
     */
    @Transactional
    void deleteByOrderSid(Long orderSid);
}
