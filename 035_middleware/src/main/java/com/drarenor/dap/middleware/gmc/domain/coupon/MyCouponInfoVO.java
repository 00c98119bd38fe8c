/*
 * Describes one coupon held by a user. Bean Validation annotations mark the fields a request must
 * carry, and Jackson formats control the two dates. The constraints are checked only when a
 * validator runs on the object, such as through a @Valid parameter; setting fields directly checks
 * nothing.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class MyCouponInfoVO {
    /**
     * NotBlank rejects null, empty and whitespace-only strings, so sid and myCouponSid must both
     * contain text.
     */
    @NotBlank(message = "Coupon劵Sid不允许为空")
    private String sid;
    @NotBlank(message = "我的卷sid不允许为空")
    private String myCouponSid;
    /**
     * Primitive long with no constraint, so an absent value becomes 0 rather than null.
     */
    private long exclusiveSid;
    private String name;
    @NotBlank(message = "劵类型不允许为空")
    private String category;
    private Integer parValue;
    private Integer discountRate;
    /**
     * NotNull on an Integer rejects only null, so 0 or a negative value passes.
     */
    @NotNull(message = "可优惠条件不允许为空")
    private Integer availableCondition;
    private Integer limitDiscount;
    @NotNull(message = "优惠券生效时间不允许为空")
    @JsonFormat(pattern="yyyy-MM-dd")
    private Date effectiveDate;
    @NotNull(message = "优惠券失效时间不允许为空")
    @JsonFormat(pattern="yyyy-MM-dd")
    private Date expiredDate;
    private List<CouponSuitableGoodVO> suitableGoods;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMyCouponSid() {
        return myCouponSid;
    }

    public void setMyCouponSid(String myCouponSid) {
        this.myCouponSid = myCouponSid;
    }

    public long getExclusiveSid() {
        return exclusiveSid;
    }

    public void setExclusiveSid(long exclusiveSid) {
        this.exclusiveSid = exclusiveSid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getParValue() {
        return parValue;
    }

    public void setParValue(Integer parValue) {
        this.parValue = parValue;
    }

    public Integer getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }

    public Integer getAvailableCondition() {
        return availableCondition;
    }

    public void setAvailableCondition(Integer availableCondition) {
        this.availableCondition = availableCondition;
    }

    public Integer getLimitDiscount() {
        return limitDiscount;
    }

    public void setLimitDiscount(Integer limitDiscount) {
        this.limitDiscount = limitDiscount;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public List<CouponSuitableGoodVO> getSuitableGoods() {
        return suitableGoods;
    }

    public void setSuitableGoods(List<CouponSuitableGoodVO> suitableGoods) {
        this.suitableGoods = suitableGoods;
    }
}
