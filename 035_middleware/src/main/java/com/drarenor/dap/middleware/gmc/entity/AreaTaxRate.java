/*
 * JPA entity for the areataxrate table, holding a tax rate per area and category. The unique
 * constraint on area and categoryid allows at most one row per pair.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 区域税率表
 */
@Entity
@Table(name = "areataxrate", uniqueConstraints = {
        @UniqueConstraint(name = "unkey_area_categoryid",
                columnNames = {"area", "categoryid"})
})
public class AreaTaxRate extends BaseEntity {
    // The column definitions apply only when the schema is generated from this mapping, and they
    // allow null in all three columns.
    @Column(name = "categoryid", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '分类id'")
    private String categoryId;

    // Whole-number percentage per the column comment, so 13 means 13 percent and fractional rates
    // cannot be stored.
    @Column(name = "taxrate", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '税率百分比'")
    private Integer taxRate;

    @Column(name = "area", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '区域'")
    private String area;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categorId) {
        this.categoryId = categorId;
    }

    public Integer getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Integer taxRate) {
        this.taxRate = taxRate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
