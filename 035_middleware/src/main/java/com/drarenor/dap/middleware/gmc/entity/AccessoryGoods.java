/*
 * JPA entity for the accessory_goods table, marked deprecated, holding a type, two strategy sids,
 * an accessory code and a sort order. Columns not declared here come from BaseEntity.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Deprecated
@Entity
@Table(name = "accessory_goods")
public class AccessoryGoods extends BaseEntity {
    /**
     * Nullable TINYINT; the default of 0 is part of the column definition, so it applies only when
     * the schema is generated from this mapping.
     */
    @Column(name = "type", columnDefinition = "TINYINT NULL DEFAULT '0' COMMENT '搭售类型'")
    private Integer type;

    /**
     * No column definition is given, so the column type and nullability follow the JPA provider's
     * defaults for Long.
     */
    @Column(name = "strategy_sid")
    private Long strategySid;

    @Column(name = "accessory_code")
    private String accessoryCode;

    @Column(name = "accessory_strategy_sid")
    private Long accessoryStrategySid;

    @Column(name = "sort")
    private Integer sort;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAccessoryCode() {
        return accessoryCode;
    }

    public void setAccessoryCode(String accessoryCode) {
        this.accessoryCode = accessoryCode;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Long getAccessoryStrategySid() {
        return accessoryStrategySid;
    }

    public void setAccessoryStrategySid(Long accessoryStrategySid) {
        this.accessoryStrategySid = accessoryStrategySid;
    }

    public Integer getSort() {
        return sort;
    }

    /**
     * The parameter is named index but its value is stored in sort.
     */
    public void setSort(Integer index) {
        this.sort = index;
    }
}
