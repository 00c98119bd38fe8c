package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.BaseVO;

import java.util.List;

import lombok.Data;

/**
 * One row of a permission export: a user's action in a module of an app, with its roles, orgs and
 * conditions.
 */
@Data
public class AllPermissionQueryResult {
    private String actionId;
    private String actionName;
    private List<BaseVO> conditions;
    private String moduleId;
    private String moduleName;
    private List<BaseVO> orgs;
    private List<BaseVO> roles;
    private String sysId;
    private String sysName;
    private String userId;
    private String userName;
}
