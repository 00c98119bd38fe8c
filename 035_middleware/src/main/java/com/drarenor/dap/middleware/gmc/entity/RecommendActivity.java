/*
 * Maps a referral activity row. It holds a name, a responsible person, begin and end times, a
 * goods category, name and code, a coupon rule sid with a flag to use it, a flag for sharing
 * achievement with the referrer, a referral code, a remark and an on/off status. The accessors
 * read and write single fields with no checks. The referral code is unique across the table and
 * must fit ten characters. The three flags and the coupon rule sid are primitives, so a new
 * instance starts with false and 0, matching the column defaults.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "recommend_activity", uniqueConstraints = {
        @UniqueConstraint(name = "uk_recommendactivity_referralcode", columnNames = {"referral_code"})})
public class RecommendActivity extends BaseEntity {


    /**
     * 推荐活动name
     */
    @Column(name = "name", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '推荐活动name'")
    private String name;

    /**
     * 责任人/创建人
     */
    @Column(name = "responsible_person", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '责任人/创建人'")
    private String responsiblePerson;

    /**
     * 活动开始时间
     */
    @Column(name = "begin_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '活动开始时间'")
    private LocalDateTime beginDate;

    /**
     * 活动结束时间
     */
    @Column(name = "end_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '活动结束时间'")
    private LocalDateTime endDate;


    /**
     * 是否使用券规则
     */
    @Column(name = "use_coupon_rule", columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否使用券规则'")
    private boolean useCouponRule;


    /**
     * 业绩是否分润到推荐人
     */
    @Column(name = "share_achievement", columnDefinition = "bit(1) DEFAULT 0 COMMENT '业绩是否分润到推荐人'")
    private boolean shareAchievement;

    /**
     * 商品分类id
     */
    @Column(name = "goods_category", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品分类id'")
    private String goodsCategory;

    /**
     * 商品name
     */
    @Column(name = "goods_name", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品name'")
    private String goodsName;

    /**
     * 商品id
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品id'")
    private String goodsCode;

    /**
     * 劵规则sid
     */
    @Column(name = "coupon_rule_sid", columnDefinition = "bigint(20) DEFAULT 0 COMMENT '劵规则sid'")
    private long couponRuleSid;

    /**
     * 推荐码
     */
    @Column(name = "referral_code", columnDefinition = "VARCHAR(10) NOT NULL COMMENT '推荐码'")
    private String referralCode;

    /**
     * 备注
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    /**
     * 活动状态 停用/启用
     */
    @Column(name = "status", columnDefinition = "bit(1) DEFAULT 0 COMMENT '活动状态 停用/启用'")
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    // The responsible_person column is NOT NULL VARCHAR(40), so a value must be set and must fit
    // forty characters before saving.
    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    // As in PromotionMix, the begin and end times are zone-less DATETIME values, and nothing
    // checks their order.
    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    // The boolean getters use the is prefix, which JavaBeans property access accepts for primitive
    // boolean fields.
    public boolean isUseCouponRule() {
        return useCouponRule;
    }

    public void setUseCouponRule(boolean useCouponRule) {
        this.useCouponRule = useCouponRule;
    }

    public boolean isShareAchievement() {
        return shareAchievement;
    }

    public void setShareAchievement(boolean shareAchievement) {
        this.shareAchievement = shareAchievement;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    // goods_category, goods_name and goods_code are all NOT NULL VARCHAR(50) columns, so each must
    // be set before the row is saved.
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public long getCouponRuleSid() {
        return couponRuleSid;
    }

    // The coupon rule sid is held as a plain number with no JPA relation. Nothing at this level
    // checks that a coupon rule with this sid exists.
    public void setCouponRuleSid(long couponRuleSid) {
        this.couponRuleSid = couponRuleSid;
    }

    public String getReferralCode() {
        return referralCode;
    }

    // This is the table's unique key. The column is NOT NULL VARCHAR(10), so the code must be
    // non-null, fit ten characters and differ from every other activity's code.
    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
