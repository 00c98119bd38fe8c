/*
 * Maps one row of the multipleitem table. Each row holds an item code with its name, quantity and
 * unit, an apportion type, four two-decimal prices and a preset flag, all tied to a selling
 * strategy by its sid. The class only holds state: every accessor reads or writes one field with
 * no checks. The table allows at most one row for each pair of item code and selling strategy sid,
 * so a duplicate pair fails when the insert or update reaches the database.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The columnDefinition texts shape the generated DDL. Their DEFAULT values apply only to an INSERT
 * that leaves the column out, so a field that is never set stays null in memory. The four price
 * columns are DECIMAL(12,2): at most ten digits before the point and two after, so the largest
 * value is 9999999999.99.
 */
@Entity
@Table(name = "multipleitem", uniqueConstraints = {
    @UniqueConstraint(name = "uk_multipleitem_itemcode_sellingstrategysid", columnNames = {"itemcode",
        "sellingstrategysid"})})
public class MultipleItem extends BaseEntity {

  /**
   * 销售方案SID
   */
  @Column(name = "sellingstrategysid", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '销售方案Sid'")
  private Long sellingStrategySid;

  /**
   * 品号
   */
  @Column(name = "itemcode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '品号'")
  private String itemCode;

  /**
   * 品名
   */
  @Column(name = "itemname", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '品名'")
  private String itemName;

  /**
   * 分摊类型
   */
  @Column(name = "apportiontype", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '分摊类型'")
  @Enumerated(EnumType.STRING)
  private ApportionType apportionType;

  /**
   * 数据量
   */
  @Column(name = "quantity", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '数据量'")
  private Integer quantity;

  /**
   * 单位
   */
  @Column(name = "unit", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '单位'")
  private String unit;

  /**
   * 单价
   */
  @Column(name = "unitprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '单价'")
  private BigDecimal unitPrice;

  /**
   * 原价
   */
  @Column(name = "originalprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '原价'")
  private BigDecimal originalPrice;

  /**
   * 标准价
   */
  @Column(name = "standardprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '标准价'")
  private BigDecimal standardPrice;

  /**
   * 合约价
   */
  @Column(name = "contractprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '合约价'")
  private BigDecimal contractPrice;

  /**
   * 是否预设品号
   */
  @Column(name = "preset", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否预设品号'")
  private Boolean preset;

  public Long getSellingStrategySid() {
    return sellingStrategySid;
  }

  // This sid is half of the unique key together with itemCode. Changing either one on a saved row
  // can clash with another row of the same strategy, and the clash shows up only when the change
  // is flushed.
  public void setSellingStrategySid(Long sellingStrategySid) {
    this.sellingStrategySid = sellingStrategySid;
  }

  public String getItemCode() {
    return itemCode;
  }

  public void setItemCode(String itemCode) {
    this.itemCode = itemCode;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public ApportionType getApportionType() {
    return apportionType;
  }

  // The enum is written as its constant name into a VARCHAR(50). Renaming a constant therefore
  // stops old rows from mapping to it, and every constant name must fit in fifty characters.
  public void setApportionType(ApportionType apportionType) {
    this.apportionType = apportionType;
  }

  public Integer getQuantity() {
    return quantity;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public BigDecimal getUnitPrice() {
    return unitPrice;
  }

  // The value is kept at scale 2 in a NOT NULL column with a 0.00 default. The same holds for the
  // original, standard and contract prices below.
  public void setUnitPrice(BigDecimal unitPrice) {
    this.unitPrice = unitPrice;
  }

  public BigDecimal getOriginalPrice() {
    return originalPrice;
  }

  public void setOriginalPrice(BigDecimal originalPrice) {
    this.originalPrice = originalPrice;
  }

  public BigDecimal getStandardPrice() {
    return standardPrice;
  }

  public void setStandardPrice(BigDecimal standardPrice) {
    this.standardPrice = standardPrice;
  }

  public BigDecimal getContractPrice() {
    return contractPrice;
  }

  public void setContractPrice(BigDecimal contractPrice) {
    this.contractPrice = contractPrice;
  }

  public Boolean getPreset() {
    return preset;
  }

  public void setPreset(Boolean preset) {
    this.preset = preset;
  }
}
