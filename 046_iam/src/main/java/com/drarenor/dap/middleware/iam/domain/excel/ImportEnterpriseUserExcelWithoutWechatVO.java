package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An error row of the enterprise-user import written without the WeChat column.
 */
@Data
@NoArgsConstructor
public class ImportEnterpriseUserExcelWithoutWechatVO {
    /**
     * Same columns as ImportEnterpriseUserExcelVO without wechat, in the same order.
     */
    private String id;
    private String name;
    private String password;
    private String mail;
    private String cellphonePrefix;
    private String telephone;
    private String empId;
    private String roles;
    private String orgs;
    private String apps;
    private String errors;

    /**
     * Copies every written column except wechat; the ignored fields errorList, user and empUserVO
     * are not carried.
     */
    public ImportEnterpriseUserExcelWithoutWechatVO(ImportEnterpriseUserExcelVO vo) {
        this.id = vo.getId();
        this.name = vo.getName();
        this.password = vo.getPassword();
        this.mail = vo.getMail();
        this.cellphonePrefix = vo.getCellphonePrefix();
        this.telephone = vo.getTelephone();
        this.empId = vo.getEmpId();
        this.roles = vo.getRoles();
        this.orgs = vo.getOrgs();
        this.apps = vo.getApps();
        this.errors = vo.getErrors();
    }
}
