package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Tax rate (%) of the items whose code starts with item_type.
 */
@Getter
@Setter
@Entity
@Table(name = "item_tax_rate")
public class ItemTaxRate extends BaseEntity {

    @Column(name = "item_type", columnDefinition = "VARCHAR(10) NOT NULL COMMENT '品号前缀'")
    private String itemType;

    /**
     * A whole percent, 0 by default; INT(3) only sets a display width, not a range.
     */
    @Column(name = "tax_rate", columnDefinition = "INT(3) NOT NULL DEFAULT 0 COMMENT '税率'")
    private Integer taxRate;

    /**
     * Fills both fields without checking them and returns this, so it can be chained after new.
     */
    public ItemTaxRate generateItemTaxRate(String itemType, Integer taxRate) {
        this.itemType = itemType;
        this.taxRate = taxRate;
        return this;
    }
}
