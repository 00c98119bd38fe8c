package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.UserAllRoleVO;

import java.util.List;

public interface RoleQueryService {

    RoleQueryResultVO getRoleBySid(long sid);

    RoleQueryResultVO getRoleByTenantSidAndId(long tenantSid, String id);

    List<RoleQueryResultVO> getRoleQueryResultVosByCatalogSid(long tenantSid, long roleCatalogSid);

    /**
     * Filters the tenant's roles by the isDisable flag.
     */
    List<RoleQueryResultVO> getRoleQueryResultVosByType(boolean isDisable, long tenantSid);

    List<RoleQueryResultVO> getRoleQueryResultVosByTenant(long tenantSid);

    /**
     * Unlike the other methods, this takes user ids and a tenant id, not sids.
     */
    List<UserAllRoleVO> getRolesByUserIds(List<String> userIds, String tenantId);

    List<RoleQueryResultVO> getRoleQueryResultVosByTenantExcludeSuperAdmin(long tenantSid);
}
