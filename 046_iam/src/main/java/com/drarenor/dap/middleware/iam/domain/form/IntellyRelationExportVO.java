package com.drarenor.dap.middleware.iam.domain.form;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * One exported row of a tenant's form relation, with its cost department and employee.
 */
@Data
public class IntellyRelationExportVO {
    private String costDeptId;
    private String costDeptName;
    private String costEmpId;
    private String costEmpName;
    private LocalDateTime createDate;
    private Integer resAcquireMode;
    private LocalDateTime tenantCreateDate;
    private String tenantId;
    private String tenantName;
    private String formGroupName;
    private String formName;
    private String proof;
}
