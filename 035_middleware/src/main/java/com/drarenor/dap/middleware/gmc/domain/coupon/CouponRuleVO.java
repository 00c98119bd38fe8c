package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A coupon rule with its coupon type, suitable goods and exclusive batches.
 */
@Data
public class CouponRuleVO {
    private Long sid;
    private String code;
    private String name;
    private CouponRuleType couponRuleType;
    private Long couponTypeSid;
    private String couponTypeName;
    private String couponTypeCategory;
    private Integer count;
    private Boolean status;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private LocalDateTime createDate;
    private List<CouponRuleSuitableGoods> suitableGoods;
    /**
     * Sids of suitable goods removed in this edit, kept apart from suitableGoods.
     */
    private List<Long> deletedSuitableGoodsSid;
    private List<CouponExclusiveVO> exclusiveCoupons;

    /**
     * sid and createDate are left out of the copy. A null sid is stored as 0, so the entity never
     * receives a null sid.
     */
    public CouponRule generateCouponRule() {
        CouponRule rule = new CouponRule();
        BeanUtils.copyProperties(this, rule, "sid", "createDate");
        rule.setSid(sid == null ? 0L : sid);
        return rule;
    }
}
