package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Marketing link of a main goods (or one of its strategies) to an attached goods strategy; type is a MarketingConfigTypeEnum ordinal. Two configs are the same link when these five values match.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false, of = {"type", "mainGoodsCode", "mainStrategySid", "attachedGoodsCode", "attachedStrategySid"})
@Entity
@Table(name = "marketing_config")
public class MarketingConfig extends BaseEntity {
    // sid and sort are left out of equals and hashCode, so a loaded row equals a new unsaved
    // config with the same link. This lets sets drop duplicate links.
    @Column(name = "type")
    private Integer type;
    @Column(name = "main_goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '主商品编码'")
    private String mainGoodsCode;
    // Nullable, and null equals null in equals, so a goods-level link is a different link from one
    // with a strategy.
    @Column(name = "main_strategy_sid")
    private Long mainStrategySid;
    @Column(name = "attached_goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '关联商品编码'")
    private String attachedGoodsCode;
    @Column(name = "attached_strategy_sid")
    private Long attachedStrategySid;
    @Column(name = "sort")
    private Integer sort;

    // Sets only the five identity fields; sort stays null.
    public MarketingConfig(Integer type, String mainGoodsCode, Long mainStrategySid, String attachedGoodsCode,
                           Long attachedStrategySid) {
        this.type = type;
        this.mainGoodsCode = mainGoodsCode;
        this.mainStrategySid = mainStrategySid;
        this.attachedGoodsCode = attachedGoodsCode;
        this.attachedStrategySid = attachedStrategySid;
    }
}
