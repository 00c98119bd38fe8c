/*
 * Maps one row of decrease_purchasecountlog through JPA. It adds two Long references, a charge
 * type and a usage figure to the id and the shared columns that BaseEntity supplies, and has no
 * behaviour beyond accessors.
 */
package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "decrease_purchasecountlog")
public class DecreasePurchaseCountLog extends BaseEntity {
    @Column(name = "decrease_log_sid")
    private Long decreaseLogSid;

    /**
     * Stored as a bare Long with no relationship mapping, so no foreign key is declared and
     * loading this entity never loads the referenced row.
     */
    @Column(name = "purchasecount_log_sid")
    private Long purchaseCountLogSid;

    @Column(name = "charge_type")
    private Integer chargeType;

    /**
     * Primitive and declared non-null, so a row saved without calling setTotalUsageBound stores 0.
     */
    @Column(name = "total_usage_bound",nullable = false)
    private int totalUsageBound;


    public Long getDecreaseLogSid() {
        return decreaseLogSid;
    }

    public void setDecreaseLogSid(Long decreaseLogSid) {
        this.decreaseLogSid = decreaseLogSid;
    }

    public Long getPurchaseCountLogSid() {
        return purchaseCountLogSid;
    }

    public void setPurchaseCountLogSid(Long purchaseCountLogSid) {
        this.purchaseCountLogSid = purchaseCountLogSid;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public int getTotalUsageBound() {
        return totalUsageBound;
    }

    public void setTotalUsageBound(int totalUsageBound) {
        this.totalUsageBound = totalUsageBound;
    }
}
