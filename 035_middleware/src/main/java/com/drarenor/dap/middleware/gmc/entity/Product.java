/*
 * Maps one product row: a code, category, type, name, remark, and a flag for whether the product
 * may have its own selling strategy. Each of these is read and written by a plain accessor. The
 * product code is NOT NULL, at most four characters and unique across the table, so every product
 * needs a short code that differs from all the others.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 产品
 */
@Entity
@Table(name = "product", uniqueConstraints = {
    @UniqueConstraint(name = "uk_product_productcode", columnNames = {"productcode"})})
public class Product extends BaseEntity {

    /**
     * 产品编号
     */
    @Column(name = "productcode", columnDefinition = "VARCHAR(4) NOT NULL COMMENT '产品编号'")
    private String productCode;

    /**
     * 产品别
     */
    @Column(name = "productcategory", columnDefinition = "VARCHAR(20) NOT NULL DEFAULT '' COMMENT '产品别'")
    private String productCategory;

    /**
     * 产品类型
     */
    @Column(name = "producttype", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '产品类型'")
    private String productType;

    /**
     * 产品名称
     */
    @Column(name = "productname", columnDefinition = "VARCHAR(100) NOT NULL DEFAULT '' COMMENT '产品名称'")
    private String productName;

    /**
     * 备注
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

  /**
   * 产品是否能定制销售方案
   */
  @Column(name = "to_strategy")
  private Boolean toStrategy;

  public String getProductCode() {
        return productCode;
    }

    // This sets the unique key. A new value is checked against other rows only when it is flushed
    // to the database.
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    // The name column is NOT NULL with an empty-string default and a limit of 100 characters. The
    // category column follows the same pattern with a limit of 20.
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

  public Boolean getToStrategy() {
    return toStrategy;
  }

  // to_strategy has no columnDefinition, so its SQL type comes from the provider's default for a
  // Boolean.
  public void setToStrategy(Boolean toStrategy) {
    this.toStrategy = toStrategy;
  }
}
