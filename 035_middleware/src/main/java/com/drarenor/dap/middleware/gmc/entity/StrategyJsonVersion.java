/*
 * Maps the strategy_json_version table, where each row pairs a goods version id with one
 * strategy's code, id, name and enabled-modules text. All members are plain fields with one getter
 * and one setter each. The strategy columns are stored values, not a JPA relation to
 * SellingStrategy.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The composite unique key allows only one row per strategy code within a goods version, while the
 * same code may repeat across different goods versions.
 */
@Entity
@Table(name = "strategy_json_version",
        uniqueConstraints = {
                @UniqueConstraint(name = "uk_goodsversionsid_strategycode", columnNames = {"goods_version_sid", "strategy_code"})
        }
)
public class StrategyJsonVersion extends BaseEntity {

  @Column(name = "goods_version_sid")
  private Long goodsVersionSid;
  @Column(name = "strategy_sid")
  private Long strategySid;
  @Column(name = "strategy_code")
  private String strategyCode;
  @Column(name = "strategy_name")
  private String strategyName;
  // Has no columnDefinition or length, so generated DDL uses JPA's default of 255 characters for
  // this string.
  @Column(name = "enabled_modules")
  private String enabledModules;

  public String getEnabledModules() {
    return enabledModules;
  }

  public void setEnabledModules(String enabledModules) {
    this.enabledModules = enabledModules;
  }

  public String getStrategyName() {
    return strategyName;
  }

  public void setStrategyName(String strategyName) {
    this.strategyName = strategyName;
  }

  public String getStrategyCode() {
    return strategyCode;
  }

  public void setStrategyCode(String strategyCode) {
    this.strategyCode = strategyCode;
  }

  public Long getStrategySid() {
    return strategySid;
  }

  public void setStrategySid(Long strategySid) {
    this.strategySid = strategySid;
  }

  public Long getGoodsVersionSid() {
    return goodsVersionSid;
  }

  public void setGoodsVersionSid(Long goodsVersionSid) {
    this.goodsVersionSid = goodsVersionSid;
  }
}
