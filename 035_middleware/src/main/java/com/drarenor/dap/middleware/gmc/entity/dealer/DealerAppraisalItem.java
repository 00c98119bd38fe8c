package com.drarenor.dap.middleware.gmc.entity.dealer;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Appraisal item of a plan: target value and weight (%).
 */
@Getter
@Setter
@Entity
@Table(name = "dealer_appraisal_item")
public class DealerAppraisalItem extends BaseEntity {
    @Column(name = "plan_sid")
    private Long planSid;
    @Column(name = "name")
    private String name;
    /**
     * The target is text, so it need not be a number.
     */
    @Column(name = "value")
    private String value;
    /**
     * A percent of the total score, e.g. 30 gives this item 30% of it.
     */
    @Column(name = "weight")
    private Integer weight;
}
