/*
 * Declares updates of default role and user policies, including user data policies and a role
 * variant given an old id.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.entity.Role;

public interface DefaultPolicyService {
    void updateRolePolicy(Role copy);

    void updateUserPolicy(long tenantSid, String userId);

    void updateRolePolicy4Srobot(Role copy, String oldId);

    void updateUserDataPolicy(long tenantSid, long userSid, String userId);
}
