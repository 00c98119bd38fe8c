package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A held, unused coupon that expires within the next days, with the holder filled from IAM.
 */
@Data
public class ExpiredCouponVO {
    private Long myCouponSid;
    private Long tenantSid;
    private Long userSid;
    private String couponName;
    private String couponNumber;
    private LocalDateTime expiredDate;
    /**
     * The fields from tenantId on are the holder details taken from IAM; the sids come with the
     * coupon.
     */
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
    private String email;
    private String language;
}
