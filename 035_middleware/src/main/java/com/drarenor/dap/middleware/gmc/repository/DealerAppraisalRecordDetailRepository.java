package com.drarenor.dap.middleware.gmc.repository;

import java.util.List;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalRecordDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DealerAppraisalRecordDetailRepository extends BaseEntityRepository<DealerAppraisalRecordDetail, Long> {
    void deleteByPlanSid(Long sid);

    void deleteByRecordSid(long sid);

    /**
     * Removes the details of all listed records; each matching row is loaded, then deleted.
     */
    void deleteByRecordSidIn(List<Long> recordSidList);
}
