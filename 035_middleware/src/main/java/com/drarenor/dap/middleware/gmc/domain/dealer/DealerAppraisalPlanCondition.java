package com.drarenor.dap.middleware.gmc.domain.dealer;

import lombok.Data;

/**
 * Search of appraisal plans: content matches plan id or name.
 */
@Data
public class DealerAppraisalPlanCondition {
    private String planContent;
    private String goodsCode;
    /**
     * An Integer status code, the same as DealerAppraisalPlanVO.status.
     */
    private Integer status;
}
