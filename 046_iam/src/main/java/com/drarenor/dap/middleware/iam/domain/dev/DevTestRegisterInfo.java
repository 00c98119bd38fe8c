package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import lombok.Data;

/**
 * Registration data for a developer app's test setup: applicant, source and target addresses, and
 * test tenant and user.
 */
@Data
public class DevTestRegisterInfo {
    private String appCloudUrl;
    private String appId;
    private String applyDateTime;
    private String applyUserId;
    private String applyUserName;
    private String cloud;
    private String code;
    private String consoleTestUri;
    private String deployGmcUrl;
    private String email;
    private String password;
    private String pmEmails;
    private String sourceArea;
    private String sourceCloud;
    private String sourceEmcUri;
    private String sourceIamUri;
    private String sysCategory;
    private String tempPassword;
    /**
     * Both the tenant and user entities and their ids are carried; the ids are separate fields,
     * not derived from the entities here.
     */
    private Tenant tenant;
    private String tenantId;
    private String tenantName;
    private String testTenantId;
    private String testTenantName;
    private String testUserId;
    private User user;
    private String userId;
}
