package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * An invited user's row with its apps, roles, orgs and errors.
 */
@Data
public class InvitedUserExcelVO {
    private String apps;
    private Boolean empExist;
    private String empId;
    private String errors;
    private String language;
    private String mail;
    private String orgs;
    private String roles;
    private String telephone;
    private String userType;
    private String wechat;
}
