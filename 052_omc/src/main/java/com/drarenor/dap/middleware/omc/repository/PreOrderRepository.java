package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface PreOrderRepository extends BaseEntityRepository<PreOrder, Long> {

    /**
     * This is a single-result query. Duplicate order codes make it throw, and none gives null.
     */
    PreOrder findByOrderCode(String orderCode);

    PreOrder findBySid(long sid);
}
