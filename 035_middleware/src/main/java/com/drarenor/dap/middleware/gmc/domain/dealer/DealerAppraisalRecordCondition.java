package com.drarenor.dap.middleware.gmc.domain.dealer;

import lombok.Data;

/**
 * Search of appraisal records; the contents match ids or names, times are yyyy-MM-dd HH:mm:ss.
 */
@Data
public class DealerAppraisalRecordCondition {
    private String tenantId;
    /**
     * planSid and tenantId select one plan or one tenant; the content fields search text.
     */
    private Long planSid;
    private String planContent;
    private String tenantContent;
    private Integer result;
    private String goodsContent;
    private String productCode;
    private String createContent;
    private String modifyContent;
    private String createStartTime;
    private String createEndTime;
    private String modifyStartTime;
    private String modifyEndTime;
}
