package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An error row of the user invitation written without the WeChat column.
 */
@Data
@NoArgsConstructor
public class InvitedUserExcelWithoutWechatVO {
    private String mail;
    private String telephone;
    private String userType;
    private String empId;
    private String roles;
    private String orgs;
    private String apps;
    private String language;
    private String errors;

    /**
     * Copies the columns except wechat and empExist; the field order here, not
     * InvitedUserExcelVO's, sets the written columns.
     */
    public InvitedUserExcelWithoutWechatVO(InvitedUserExcelVO vo) {
        this.mail = vo.getMail();
        this.telephone = vo.getTelephone();
        this.userType = vo.getUserType();
        this.empId = vo.getEmpId();
        this.roles = vo.getRoles();
        this.orgs = vo.getOrgs();
        this.apps = vo.getApps();
        this.language = vo.getLanguage();
        this.errors = vo.getErrors();
    }
}
