package com.drarenor.dap.middleware.gmc.entity.dealer;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import java.math.BigDecimal;

/**
 * Appraisal record of a dealer tenant in a plan; result is an AppraisalResultEnum code.
 */
@Getter
@Setter
@Entity
@Table(name = "dealer_appraisal_record")
public class DealerAppraisalRecord extends BaseEntity {
    @Column(name = "id")
    private String id;
    @Column(name = "plan_sid")
    private Long planSid;
    @Column(name = "tenant_id")
    private String tenantId;
    @Column(name = "tenant_name")
    private String tenantName;
    /**
     * An Integer code, so the meaning of each value lives in AppraisalResultEnum.
     */
    @Column(name = "result")
    private Integer result;
    @Column(name = "remark")
    private String remark;
    /**
     * BigDecimal, unlike the Integer item scores, so weighted totals keep their fractions: a score
     * of 85 at weight 30 adds 25.5.
     */
    @Column(name = "total_score")
    private BigDecimal totalScore;
    @Column(name = "create_by_user")
    private String createByUser;
    @Column(name = "modify_by_user")
    private String modifyByUser;
}
