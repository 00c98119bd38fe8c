package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelIgnore;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A rejected row of the user import written back, in the sheet's column order, with the reason in memo.
 */
@Data
@NoArgsConstructor
public class ExcelErrorUserInfo {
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
    private String wechat;
    private String memo;
    /**
     * Kept out of the sheet, so it does not shift the written columns.
     */
    @ExcelIgnore
    private Boolean empExist;

    /**
     * Copies the row's values but not memo, which the caller fills with the reason; empExist stays
     * null.
     */
    public ExcelErrorUserInfo(ImportUserInfo user) {
        this.id = user.getId();
        this.name = user.getName();
        this.email = user.getEmail();
        this.cellphonePrefix = user.getCellphonePrefix();
        this.telephone = user.getTelephone();
        this.password = user.getPassword();
        this.roleId = user.getRoleId();
        this.orgId = user.getOrgId();
        this.userType = user.getUserType();
        this.empId = user.getEmpId();
        this.dapAcceptLanguage = user.getDapAcceptLanguage();
        this.wechat = user.getWechat();
    }
}
