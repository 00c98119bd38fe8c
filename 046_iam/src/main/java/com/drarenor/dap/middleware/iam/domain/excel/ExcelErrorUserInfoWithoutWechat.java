package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ExcelErrorUserInfo without the WeChat column.
 */
@Data
@NoArgsConstructor
public class ExcelErrorUserInfoWithoutWechat {
    /**
     * Fields follow ExcelErrorUserInfo's order minus wechat; with no index given, declaration
     * order sets the columns.
     */
    private String id;
    private String name;
    private String email;
    private String cellphonePrefix;
    private String telephone;
    private String password;
    private String roleId;
    private String orgId;
    private String userType;
    private String empId;
    private String dapAcceptLanguage;
    private String memo;

    /**
     * Copies every column except wechat, including memo; empExist is dropped too.
     */
    public ExcelErrorUserInfoWithoutWechat(ExcelErrorUserInfo info) {
        this.id = info.getId();
        this.name = info.getName();
        this.email = info.getEmail();
        this.cellphonePrefix = info.getCellphonePrefix();
        this.telephone = info.getTelephone();
        this.password = info.getPassword();
        this.roleId = info.getRoleId();
        this.orgId = info.getOrgId();
        this.userType = info.getUserType();
        this.empId = info.getEmpId();
        this.dapAcceptLanguage = info.getDapAcceptLanguage();
        this.memo = info.getMemo();
    }
}
