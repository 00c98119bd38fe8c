package com.drarenor.dap.middleware.cac.domain.record;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * An authorization record with its source name.
 */
@Data
public class RecordVO {
    private Long sid;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String goodsCategory;
    private String orderCode;
    /**
     * These are boxed, so an unset type or count stays null rather than 0.
     */
    private Integer paymentType;
    private Integer userCount;
    private Integer useCount;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private String remark;
    private String sourceName;
    private String createById;
    private LocalDateTime createDate;
}
