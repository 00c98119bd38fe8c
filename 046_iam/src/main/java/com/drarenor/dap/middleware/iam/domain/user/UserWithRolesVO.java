package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user with the roles held in the tenant.
 */
@Data
@NoArgsConstructor
public class UserWithRolesVO extends UserVO {
    private List<QueryRoleResultVO> roles;

    /**
     * UserVO copies the user's own fields; roles is kept as the list passed in.
     */
    public UserWithRolesVO(User user, List<QueryRoleResultVO> roles) {
        super(user);
        this.roles = roles;
    }
}
