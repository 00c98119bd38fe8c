package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A dealer plan (a PLAN coupon rule) on one goods, with its coupons.
 */
@Data
public class CouponPlanVO {
    /**
     * This is a primitive, so an absent sid reads as 0.
     */
    private long sid;
    private String code;
    private String name;
    private Boolean status;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private LocalDateTime createDate;
    private String createById;
    private List<CouponInfoVO> coupons;

    /**
     * sid is set explicitly after the copy. The rule type is always PLAN, whatever the caller
     * sent.
     */
    public CouponRule generateCouponRule() {
        CouponRule rule = new CouponRule();
        BeanUtils.copyProperties(this, rule, "sid", "createDate");
        rule.setSid(sid);
        rule.setCouponRuleType(CouponRuleType.PLAN);
        return rule;
    }
}
