package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.Map;

/**
 * Copies policies from one target to another, either within a tenant or from one tenant to
 * another.
 */
public interface PolicyCopyService {

    /**
     * copy policy from old target id to new target id
     * @param tenantSid
     * @param copyPermissionVO
     */
    void copyPolicy(long tenantSid, CopyPermissionVO copyPermissionVO);

    /**
     * copy policy from old target id to new target id
     * @param tenantSid
     * @param oldTargetId
     * @param newTargetId
     */
    void copyPolicy(long tenantSid, String oldTargetId, String newTargetId);

    /**
     * copy tenant's policy from orgMap, roleMap, userMap datasource
     * ps.orgMap, roleMap, userMap's key is the same
     * @param newTenantSid
     * @param oldTenantSid
     * @param orgMap
     * @param roleMap
     * @param userMap
     */
    void copyPolicy(long newTenantSid, long oldTenantSid, Map<Long, Org> orgMap, Map<Long, Role> roleMap, Map<Long, User> userMap);
}
