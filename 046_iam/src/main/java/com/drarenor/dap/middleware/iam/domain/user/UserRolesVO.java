package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;
import lombok.Data;

@Data
public class UserRolesVO {
    private Long sid;
    private String id;
    private String name;
    private String email;
    private String telephone;
    /**
     * Roles as plain strings, unlike the role objects of UserWithRolesVO.
     */
    private List<String> roles;
}
