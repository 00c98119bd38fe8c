package com.drarenor.dap.middleware.gmc.entity.dealer;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A dealer tenant appraised by a plan.
 */
@Getter
@Setter
@Entity
@Table(name = "dealer_appraisee")
public class DealerAppraisee extends BaseEntity {
    /**
     * Named appraisal_plan_sid, whereas the other dealer tables use plan_sid; queries must use
     * this name.
     */
    @Column(name = "appraisal_plan_sid")
    private Long appraisalPlanSid;
    @Column(name = "tenant_sid")
    private Long tenantSid;
    @Column(name = "tenant_id")
    private String tenantId;
    @Column(name = "tenant_name")
    private String tenantName;
}
