package com.drarenor.dap.middleware.gmc.repository;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalItem;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerAppraisalItemRepository extends BaseEntityRepository<DealerAppraisalItem, Long> {
    /**
     * Returns an empty list, not null, when the plan has no items.
     */
    List<DealerAppraisalItem> findByPlanSid(Long planSid);
}
