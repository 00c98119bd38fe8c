package com.drarenor.dap.middleware.gmc.entity.dealer;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Actual value and score of one item in an appraisal record.
 */
@Getter
@Setter
@Entity
@Table(name = "dealer_appraisal_record_detail")
public class DealerAppraisalRecordDetail extends BaseEntity {
    /**
     * planSid repeats the record's plan, so details can be queried by plan without going through
     * the record.
     */
    @Column(name = "plan_sid")
    private Long planSid;
    @Column(name = "record_sid")
    private Long recordSid;
    @Column(name = "item_sid")
    private Long itemSid;
    /**
     * Text, like the item's target value.
     */
    @Column(name = "actual_value")
    private String actualValue;
    @Column(name = "score")
    private Integer score;
}
