package com.drarenor.dap.middleware.cac.domain.record.report;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Query of the authorization records of orders (OMC): by tenant and goods, tenants, source and times.
 */
@Data
public class PreOrderRelateCodeVO {
    private String tenantId;
    private String appId;
    private List<String> tenantIds;
    private List<String> testTenantIds;
    private String sourceId;
    private LocalDateTime modifyTimeStart;
    private LocalDateTime modifyTimeEnd;
    private LocalDateTime createTimeBefore;
    private LocalDateTime expireTimeAfter;
    /**
     * Paging has no defaults here, unlike RecordReportRequestVO, so readers must handle null page
     * fields.
     */
    private Integer pageNum;
    private Integer pageSize;
}
