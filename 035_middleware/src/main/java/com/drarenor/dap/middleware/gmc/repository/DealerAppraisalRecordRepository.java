package com.drarenor.dap.middleware.gmc.repository;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecord;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerAppraisalRecordRepository extends BaseEntityRepository<DealerAppraisalRecord, Long> {
    /**
     * Deletes only rows whose tenant is in the list and whose plan is the given sid; both
     * conditions must hold.
     */
    void deleteByTenantIdInAndPlanSid(List<String> removeTenantIdList, Long sid);

    void deleteByPlanSid(Long sid);

    DealerAppraisalRecord findBySid(Long sid);

    DealerAppraisalRecord findByTenantIdAndPlanSid(String tenantId, Long planSid);
}
