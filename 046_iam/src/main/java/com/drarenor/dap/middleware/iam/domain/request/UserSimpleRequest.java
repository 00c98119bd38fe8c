package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;

import lombok.Data;

/**
 * Search of the tenant's users by user or employee.
 */
@Data
public class UserSimpleRequest {
    private String id;
    private String name;
    private String empId;
    private String empName;

    /**
     * Builds the search condition from all four fields as given; absent ones stay null.
     */
    public UserSimpleVO toCondition() {
        UserSimpleVO condition = new UserSimpleVO();
        condition.setId(id);
        condition.setName(name);
        condition.setEmpId(empId);
        condition.setEmpName(empName);
        return condition;
    }
}
