package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import java.util.List;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class UserEnterpriseVO {
    private List<GeneralParametersVO> app;
    private String cellphonePrefix;
    private LocalDateTime dueDate;
    private String email;
    private String empId;
    private String id;
    private String name;
    private List<GeneralParametersVO> org;
    private String password;
    private String passwordHash;
    private List<GeneralParametersVO> role;
    /**
     * A primitive, so a missing value reads as false, while userType can stay null.
     */
    private boolean sendEmail;
    private String telephone;
    private Boolean userType;
    private String wechat;
}
