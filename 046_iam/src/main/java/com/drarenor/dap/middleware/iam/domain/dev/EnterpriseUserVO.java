package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;

import java.util.List;

import lombok.Data;

@Data
public class EnterpriseUserVO {
    private List<RoleInfo> roles;
    private long sid;
    private String id;
    private String name;
    private String email;
    private String telephone;
    /**
     * disabled is boxed, so it can be null as well as true or false.
     */
    private Boolean disabled;
}
