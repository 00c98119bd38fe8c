/*
 * Maps a promotion mix row: a string id and name, an activity begin and end time, a promotion
 * type, a threshold count and a discount rate, all with plain accessors. The string id has its own
 * column named id with a unique key, and the id, name and type columns are NOT NULL. The count and
 * the rate both default to 0 in the database.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "promotion_mix", uniqueConstraints = {
        @UniqueConstraint(name = "uk_promotionmix_id", columnNames = {"id"})})
public class PromotionMix extends BaseEntity {

    /**
     * 促销组合ID
     */
    @Column(name = "id", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '促销组合ID'")
    private String id;

    /**
     * 促销组合名称
     */
    @Column(name = "name", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '促销组合名称'")
    private String name;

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
     * 促销类型
     */
    @Column(name = "type", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '促销类型'")
    private String type;

    /**
     * 促销组合可使用条件 满%s数量可用
     */
    @Column(name = "available_count", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '促销组合可使用条件 满%s数量可用'")
    private Integer availableCount;

    /**
     * 折扣率
     */
    @Column(name = "discount_rate", columnDefinition = "INT(3) NULL DEFAULT 0 COMMENT '折扣率'")
    private Integer discountRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    // LocalDateTime carries no zone or offset and is stored in a DATETIME. Nothing here checks
    // that the begin time comes before the end time.
    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAvailableCount() {
        return availableCount;
    }

    // This holds the number for the quantity condition; the column comment contains a %s
    // placeholder for it. A stored value of 0 is the column default.
    public void setAvailableCount(Integer availableCount) {
        this.availableCount = availableCount;
    }

    public Integer getDiscountRate() {
        return discountRate;
    }

    // The rate is kept as an Integer in an INT(3) column with a default of 0. No range check is
    // made here.
    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }
}
