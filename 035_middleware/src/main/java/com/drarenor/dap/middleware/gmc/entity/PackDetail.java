/*
 * Maps one row of pack_detail, which links a pack sid, a goods sid and a strategy sid with a
 * count, a pack price and a sort number. The accessors only read and write those fields. The
 * unique key spans all three sids, so a given goods sid can appear only once per pack and
 * strategy. Count defaults to 1 in the column and the sids default to 0.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "pack_detail", uniqueConstraints =
@UniqueConstraint(name = "uk_packdetail_packsid_goodssid_strategysid", columnNames = {"pack_sid",
    "goods_sid", "strategy_sid"}))
public class PackDetail extends BaseEntity {

  /**
   * 组合商品sid
   */
  @Column(name = "pack_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '组合商品sid'")
  private Long packSid;

  /**
   * 商品sid
   */
  @Column(name = "goods_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '商品sid'")
  private Long goodsSid;

  /**
   * 销售方案sid
   */
  @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '销售方案sid'")
  private Long strategySid;

  /**
   * 数量
   */
  @Column(name = "count", columnDefinition = "INT(11) NULL DEFAULT '1' COMMENT '数量'")
  private Integer count;

  /**
   * 组合售价
   */
  @Column(name = "pack_price", columnDefinition = "DECIMAL(10,2) NOT NULL DEFAULT '0.00' COMMENT '组合售价'")
  private Double packPrice;

  /**
   * 排序序号
   */
  @Column(name = "sort_num", columnDefinition = "bigint DEFAULT '0' COMMENT '排序序号'")
  private Integer sortNum;


  public Long getPackSid() {
    return packSid;
  }

  public void setPackSid(Long packSid) {
    this.packSid = packSid;
  }

  public Long getGoodsSid() {
    return goodsSid;
  }

  public void setGoodsSid(Long goodsSid) {
    this.goodsSid = goodsSid;
  }

  public Long getStrategySid() {
    return strategySid;
  }

  public void setStrategySid(Long strategySid) {
    this.strategySid = strategySid;
  }

  public Integer getCount() {
    return count;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public Double getPackPrice() {
    return packPrice;
  }

  // A Double holds most two-decimal amounts, such as 0.1, only approximately. The column itself
  // keeps DECIMAL(10,2), so the largest storable value is 99999999.99.
  public void setPackPrice(Double packPrice) {
    this.packPrice = packPrice;
  }

  public Integer getSortNum() {
    return sortNum;
  }

  // The column is bigint but the field is an Integer, so only values within the int range
  // round-trip.
  public void setSortNum(Integer sortNum) {
    this.sortNum = sortNum;
  }
}
