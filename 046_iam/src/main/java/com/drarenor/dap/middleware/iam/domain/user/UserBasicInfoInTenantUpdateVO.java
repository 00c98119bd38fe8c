package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.entity.User;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * An update to one user's roles, orgs, due date and app authorization within a tenant.
 */
@Data
public class UserBasicInfoInTenantUpdateVO {
    private UserBatchUpdateAuthorizationInfoVO app;
    private LocalDateTime dueDate;
    private List<String> roleIds;
    private User user;
    private List<Long> userInOrgs;
    private Boolean userType;
}
