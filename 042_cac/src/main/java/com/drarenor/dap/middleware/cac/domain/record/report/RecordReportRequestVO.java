package com.drarenor.dap.middleware.cac.domain.record.report;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Query of the authorization report.
 */
@Data
public class RecordReportRequestVO {
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private String tenantId;
    private String goodsCode;
    private List<String> testTenantIds;
    /**
     * Defaults to the first page of 10 rows when paging is not sent.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
}
