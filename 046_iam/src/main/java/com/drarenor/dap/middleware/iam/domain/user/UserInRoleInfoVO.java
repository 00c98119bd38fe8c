package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

@Data
public class UserInRoleInfoVO {
    private String roleId;
    private Integer status;
    /**
     * Paging defaults to the first page of ten when not given.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private List<String> tenantIds;
    private List<String> userIds;
    private Boolean withoutDrarenorUser;
}
