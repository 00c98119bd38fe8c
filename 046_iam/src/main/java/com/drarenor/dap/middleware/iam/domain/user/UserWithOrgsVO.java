package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user with the orgs held in the tenant.
 */
@Data
@NoArgsConstructor
public class UserWithOrgsVO {
    private long sid;
    private String id;
    private String name;
    private String updateMode;
    private List<QueryUserInOrgResultVO> userInOrgs;

    /**
     * Takes sid, id and name from user and keeps the list as given; updateMode stays null until
     * set.
     */
    public UserWithOrgsVO(User user, List<QueryUserInOrgResultVO> userInOrgs) {
        this.sid = user.getSid();
        this.id = user.getId();
        this.name = user.getName();
        this.userInOrgs = userInOrgs;
    }
}
