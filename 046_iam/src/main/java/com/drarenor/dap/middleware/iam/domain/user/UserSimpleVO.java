package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user's ids and name, with roles, orgs and employee when asked for.
 */
@Data
@NoArgsConstructor
public class UserSimpleVO {
    private Long sid;
    private String id;
    private String name;
    private String status;
    private String empId;
    private String empName;
    private List<QueryRoleResultVO> roles;
    private List<UserInOrgVO> userInOrgs;

    /**
     * Copies only sid, id and name; status, employee, roles and orgs stay null until set. user
     * must not be null.
     */
    public UserSimpleVO(User user) {
        this.sid = user.getSid();
        this.id = user.getId();
        this.name = user.getName();
    }
}
