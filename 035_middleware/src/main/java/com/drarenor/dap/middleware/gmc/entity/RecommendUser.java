/*
 * Maps one referrer of a referral activity: business code, department code, name, email, an
 * exclusive referral code and URL, the activity sid, and a string for the two-dimensional code.
 * All of these have plain accessors. Two unique keys apply. The first combines business code,
 * department code and activity sid, so a given business code in a department joins an activity
 * only once. The second is the exclusive referral code alone, which must be unique across all rows
 * whatever the activity.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "recommend_user", uniqueConstraints = {
        @UniqueConstraint(name = "uk_businesscode_departcode_recommendactivitysid", columnNames = {
                "business_code", "depart_code","recommend_activity_sid"}),
        @UniqueConstraint(name = "uk_exclusive_referral_code", columnNames = {"exclusive_referral_code"})})
public class RecommendUser extends BaseEntity {


    /**
     * 业务员itcode
     */
    @Column(name = "business_code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '业务员itcode'")
    private String businessCode;

    /**
     * 部门代号
     */
    @Column(name = "depart_code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '部门代号'")
    private String departCode;

    /**
     * 推荐人name
     */
    @Column(name = "name", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '推荐人name'")
    private String name;

    /**
     * 推荐人邮箱
     */
    @Column(name = "email", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '推荐人邮箱'")
    private String email;

    /**
     * 专属推荐码
     */
    @Column(name = "exclusive_referral_code", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '专属推荐码'")
    private String exclusiveReferralCode;

    /**
     * 专属推荐网址
     */
    @Column(name = "exclusive_referral_url", columnDefinition = "VARCHAR(200) NOT NULL COMMENT '专属推荐网址'")
    private String exclusiveReferralUrl;

    /**
     * 推荐活动sid
     */
    @Column(name = "recommend_activity_sid", columnDefinition = "bigint(20) DEFAULT 0 COMMENT '推荐活动sid'")
    private long recommendActivitySid;

    /**
     * 二维码
     */
    @Column(name = "two_dimensional_code", columnDefinition = "VARCHAR(200) NOT NULL COMMENT '二维码'")
    private String twoDimensionalCode;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        // This is part of the composite key with departCode and recommendActivitySid. Changing it
        // on a saved row can clash with another row, and the clash shows up at flush.
        this.businessCode = businessCode;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // The email column is NOT NULL VARCHAR(40), and no format check is made here.
        this.email = email;
    }

    public String getExclusiveReferralCode() {
        return exclusiveReferralCode;
    }

    public void setExclusiveReferralCode(String exclusiveReferralCode) {
        // This code is unique across the table and can be up to 40 characters, wider than the
        // ten-character referral code on RecommendActivity.
        this.exclusiveReferralCode = exclusiveReferralCode;
    }

    public String getExclusiveReferralUrl() {
        return exclusiveReferralUrl;
    }

    public void setExclusiveReferralUrl(String exclusiveReferralUrl) {
        this.exclusiveReferralUrl = exclusiveReferralUrl;
    }

    public long getRecommendActivitySid() {
        return recommendActivitySid;
    }

    public void setRecommendActivitySid(long recommendActivitySid) {
        // The activity sid is a primitive long with no JPA relation. An unset value is 0, and
        // nothing here ties it to an existing RecommendActivity row.
        this.recommendActivitySid = recommendActivitySid;
    }

    public String getTwoDimensionalCode() {
        return twoDimensionalCode;
    }

    public void setTwoDimensionalCode(String twoDimensionalCode) {
        // The value is stored as VARCHAR(200) NOT NULL, so whatever text represents the code must
        // be set and must fit 200 characters.
        this.twoDimensionalCode = twoDimensionalCode;
    }
}
