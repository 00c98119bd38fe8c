package com.drarenor.dap.middleware.iam.domain.authorization;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Purchased goods removed from a tenant, with the user, date and reason.
 */
@Data
public class DeletePurchaseGoods {
    private String code;
    private LocalDateTime deleteDate;
    private String goodsCode;
    private String goodsName;
    private String reason;
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
}
