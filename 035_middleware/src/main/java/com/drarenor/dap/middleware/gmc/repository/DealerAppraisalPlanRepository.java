package com.drarenor.dap.middleware.gmc.repository;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalPlan;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerAppraisalPlanRepository extends BaseEntityRepository<DealerAppraisalPlan, Long> {
    /**
     * Parameters bind by position: id to the id property and arg1 to name. A match on either one
     * makes the result true.
     */
    boolean existsByIdOrName(String id, String arg1);

    DealerAppraisalPlan findBySid(Long sid);

    List<DealerAppraisalPlan> findByName(String name);

    void deleteBySid(Long sid);
}
