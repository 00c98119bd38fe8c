package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Expires a tenant's goods (and its modules) at a time, or now.
 */
@Data
public class ProductTypeVO {
    private String tenantId;
    private String goodsId;
    /**
     * When this is null, the goods expires now rather than at a set time.
     */
    private LocalDateTime expiredDateTime;
    private String memo;
    private String batchCode;
}
