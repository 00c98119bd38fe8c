package com.drarenor.dap.middleware.cac.domain.record.report;

import lombok.Data;

import java.util.List;

/**
 * Query of the records related to order codes (OMC).
 */
@Data
public class PreOrderRelateCodeVO {
    private List<String> orderCodes;
    private String tenantId;
    private String goodsCode;
    private Integer pageNum;
    private Integer pageSize;
}
