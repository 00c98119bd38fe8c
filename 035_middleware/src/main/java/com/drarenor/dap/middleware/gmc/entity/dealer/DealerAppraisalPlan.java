package com.drarenor.dap.middleware.gmc.entity.dealer;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Dealer appraisal plan; status is an AppraisalPlanStatusEnum value.
 */
@Getter
@Setter
@Entity
@Table(name = "dealer_appraisal_plan")
public class DealerAppraisalPlan extends BaseEntity {
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    /**
     * Times are strings, so comparing them is textual and only works if every value uses one fixed
     * format.
     */
    @Column(name = "start_time")
    private String startTime;
    @Column(name = "end_time")
    private String endTime;
    @Column(name = "goods_code")
    private String goodsCode;
    @Column(name = "remark")
    private String remark;
    @Column(name = "status")
    private Integer status;
    @Column(name = "close_reason")
    private String closeReason;
}
