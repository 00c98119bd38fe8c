package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponExclusive;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A batch of exclusive coupons for one tenant user; sid 0 is a batch not yet saved.
 */
@Data
public class CouponExclusiveVO {
    /**
     * This is a primitive, so an absent sid reads as 0, the marker for an unsaved batch.
     */
    private long sid;
    private Long couponRuleSid;
    private Long tenantSid;
    private Long userSid;
    private Integer count;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private LocalDateTime createDate;
    private LocalDateTime emailTime;
    private String sendUserId;
    private String sendUserName;
    private List<CouponInfoVO> coupons;

    /**
     * Copies every matching property except createDate, so createDate is never carried onto the
     * entity.
     */
    public CouponExclusive generateCouponExclusive() {
        CouponExclusive exclusive = new CouponExclusive();
        BeanUtils.copyProperties(this, exclusive, "createDate");
        return exclusive;
    }
}
