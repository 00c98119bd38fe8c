package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A counted user of a purchase.
 */
@Data
public class UserInCountingVO {
    private String purchaseId;
    private String userId;
    /**
     * Local time with no zone.
     */
    private LocalDateTime createDate;
}
