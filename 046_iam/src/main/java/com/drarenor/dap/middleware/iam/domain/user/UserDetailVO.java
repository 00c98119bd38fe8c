package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user with roles and orgs.
 */
@Data
@NoArgsConstructor
public class UserDetailVO extends UserVO {
    private List<QueryRoleResultVO> roles;
    private List<QueryUserInOrgResultVO> orgs;

    /**
     * UserVO copies the user's own fields; roles and orgs stay null until set.
     */
    public UserDetailVO(User user) {
        super(user);
    }
}
