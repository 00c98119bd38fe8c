package com.drarenor.dap.middleware.iam.support.remote.domain.message;

import com.drarenor.dap.middleware.iam.entity.User;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Binding of a user to an employee of the tenant's EOC org data.
 */
@Data
@NoArgsConstructor
public class EmpUserVO {
    private Long tenantSid;
    private String userId;
    private String userName;
    private String empId;
    private String deptId;
    private boolean autoEOC;
    private Boolean enableEmp;

    /**
     * tenantSid may be null here. deptId stays unset, and autoEOC stays false.
     */
    public EmpUserVO(Long tenantSid, User user, String empId) {
        this.tenantSid = tenantSid;
        this.userId = user.getId();
        this.userName = user.getName();
        this.empId = empId;
    }

    /**
     * The primitive tenantSid is boxed into the Long field, so it is never null on this path.
     */
    public EmpUserVO(long tenantSid, String userId, String userName, String empId, String deptId) {
        this.tenantSid = tenantSid;
        this.userId = userId;
        this.userName = userName;
        this.empId = empId;
        this.deptId = deptId;
    }

    /**
     * Binds only user and employee. tenantSid and userName stay null.
     */
    public EmpUserVO(String userId, String empId) {
        this.userId = userId;
        this.empId = empId;
    }
}
