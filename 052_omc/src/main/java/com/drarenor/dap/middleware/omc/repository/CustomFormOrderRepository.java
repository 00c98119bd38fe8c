package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.CustomFormOrder;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.transaction.annotation.Transactional;

public interface CustomFormOrderRepository extends BaseEntityRepository<CustomFormOrder, Long> {

    /**
     * A derived delete loads the matching rows and removes each one, in its own transaction when
     * none is open.
     */
    @Transactional
    void deleteByOrderSid(Long orderSid);
}
