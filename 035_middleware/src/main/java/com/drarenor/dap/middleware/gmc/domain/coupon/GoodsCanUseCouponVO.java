/*
 * Describes one coupon as seen for a goods item or a user. It holds ids, flags for exclusive,
 * held, used and upper limit, amount fields, dates as strings and a list of suitable goods. The
 * constructor sets exclusive to false, suitableGoods starts as an empty ArrayList, and every other
 * field starts null. usestatus and count are marked JsonIgnore, so Jackson leaves them out of the
 * JSON it writes and does not fill them from the JSON it reads.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class GoodsCanUseCouponVO {
    private Long exclusiveSid;
    /**
     * Boxed Boolean, but the constructor sets it to false, so it is null only if
     * setExclusive(null) is called.
     */
    private Boolean exclusive;
    private Long couponSid;
    private Long couponRuleSid;
    private Boolean hold;
    private Boolean used;
    private Boolean upperLimit;
    private String name;
    private String category;
    /**
     * Plain String; nothing here ties it to the UseStatus constants.
     */
    private @JsonIgnore String usestatus;
    private Integer parValue;
    private Integer availableCondition;
    private Integer discountRate;
    private Integer limitDiscount;
    private String effectiveDate;
    private String expiredDate;
    /**
     * Like usestatus, exists only on the Java side, because JsonIgnore keeps it out of serialized
     * output.
     */
    private @JsonIgnore Integer count;
    /**
     * Starts as an empty list, so getSuitableGoods returns a list rather than null until
     * setSuitableGoods replaces it; a null passed to the setter is stored as is.
     */
    private List<CouponRuleSuitableGoods> suitableGoods=new ArrayList<>();
    public GoodsCanUseCouponVO(){
        setExclusive(false);
    }
    public Long getExclusiveSid() {
        return exclusiveSid;
    }

    public void setExclusiveSid(Long exclusiveSid) {
        this.exclusiveSid = exclusiveSid;
    }

    public Boolean getExclusive() {
        return exclusive;
    }

    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public Long getCouponSid() {
        return couponSid;
    }

    public void setCouponSid(Long couponSid) {
        this.couponSid = couponSid;
    }

    public Long getCouponRuleSid() {
        return couponRuleSid;
    }

    public void setCouponRuleSid(Long couponRuleSid) {
        this.couponRuleSid = couponRuleSid;
    }

    public Boolean getHold() {
        return hold;
    }

    public void setHold(Boolean hold) {
        this.hold = hold;
    }

    public Boolean getUsed() {
        return used;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }

    public Boolean getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(Boolean upperLimit) {
        this.upperLimit = upperLimit;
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

    public String getUsestatus() {
        return usestatus;
    }

    public void setUsestatus(String usestatus) {
        this.usestatus = usestatus;
    }

    public Integer getParValue() {
        return parValue;
    }

    public void setParValue(Integer parValue) {
        this.parValue = parValue;
    }

    public Integer getAvailableCondition() {
        return availableCondition;
    }

    public void setAvailableCondition(Integer availableCondition) {
        this.availableCondition = availableCondition;
    }

    public Integer getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getLimitDiscount() {
        return limitDiscount;
    }

    public void setLimitDiscount(Integer limitDiscount) {
        this.limitDiscount = limitDiscount;
    }

    /**
     * Returns the list itself, so callers can add goods to it directly without calling the setter.
     */
    public List<CouponRuleSuitableGoods> getSuitableGoods() {
        return suitableGoods;
    }

    public void setSuitableGoods(List<CouponRuleSuitableGoods> suitableGoods) {
        this.suitableGoods = suitableGoods;
    }

}
