package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One row of the enterprise-user import sheet, read by column position; errors is written back
 * into the error file.
 */
@Data
public class ImportEnterpriseUserExcelVO {
    /**
     * Field order is the column order, since no index is given.
     */
    private String id;
    private String name;
    private String password;
    private String mail;
    private String cellphonePrefix;
    private String telephone;
    private String wechat;
    private String empId;
    private String roles;
    private String orgs;
    private String apps;
    private String errors;

    /**
     * Ignored fields hold per-row state: the collected errors, and the user and employee found for
     * the row; errorList starts empty so errors can be added without a null check.
     */
    @ExcelIgnore
    private List<String> errorList = new ArrayList<>();
    @ExcelIgnore
    private User user;
    @ExcelIgnore
    private EmpUserVO empUserVO;
}
