package com.drarenor.dap.middleware.gmc.repository;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisee;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerAppraiseeRepository extends BaseEntityRepository<DealerAppraisee, Long> {
    /**
     * The parameter sid binds to appraisalPlanSid by position, not by its name.
     */
    List<DealerAppraisee> findByAppraisalPlanSid(Long sid);
}
