package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * A user row with names instead of ids for org, role and type.
 */
@Data
public class UserExcelVO {
    private String authorizations;
    private String cellphone;
    private String email;
    private String id;
    private String name;
    private String orgName;
    private String roleName;
    private String state;
    private String typeName;
    private String userType;
}
