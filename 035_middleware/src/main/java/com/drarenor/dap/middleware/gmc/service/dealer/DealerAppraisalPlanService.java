package com.drarenor.dap.middleware.gmc.service.dealer;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraiseeVO;
import java.util.List;

/**
 * Dealer appraisal plans, their appraisees and status. The list query takes a page.
 */
public interface DealerAppraisalPlanService {
    List<DealerAppraisalPlanVO> findByCondition(DealerAppraisalPlanCondition condition, Page page);

    DealerAppraisalPlanVO findBySid(Long sid);

    void create(DealerAppraisalPlanVO vo);

    void update(DealerAppraisalPlanVO vo);

    List<DealerAppraiseeVO> getAppraisees(Long sid);

    void updateAppraisees(DealerAppraisalPlanVO vo);

    void updateStatus(Long sid, Integer status, String closeReason);

    void delete(Long sid);
}
