/*
 * JPA entity for the bundle_relation table, where each row links a parent strategy sid to a child
 * strategy sid. It declares no unique constraint, so the same pair can be stored more than once.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "bundle_relation")
public class BundleRelation extends BaseEntity {
    @Column(name = "strategy_sid")
    private Long strategySid;

    @Column(name = "child_strategy_sid")
    private Long childStrategySid;

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Long getChildStrategySid() {
        return childStrategySid;
    }

    /**
     * The parameter is named bundleStrategySid but its value is stored in childStrategySid.
     */
    public void setChildStrategySid(Long bundleStrategySid) {
        this.childStrategySid = bundleStrategySid;
    }
}
