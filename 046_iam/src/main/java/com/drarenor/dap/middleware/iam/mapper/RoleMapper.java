/*
 * Role lookups by tenant, catalog, sid, id, type and user ids, plus export rows and a visibility
 * update. Most arguments carry @Param names the SQL reads directly.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.UserAllRoleVO;
import com.drarenor.dap.middleware.iam.entity.Role;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RoleMapper {

    List<RoleQueryResultVO> findRoleQueryResultVOByCatalogSid(@Param("tenantSid") long tenantSid, long catalogSid);

    /**
     * Single result: null when no role matches, and an exception on several rows;
     * findRoleByTenantSidAndId follows the same rule.
     */
    RoleQueryResultVO findRoleBySid(@Param("tenantSid") long tenantSid, @Param("sid") long sid);

    RoleQueryResultVO findRoleByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("id") String id);

    List<RoleQueryResultVO> findRoleQueryResultVOByType(@Param("isDisable") boolean isDisable, @Param("tenantSid") long tenantSid);

    List<RoleQueryResultVO> findRoleQueryResultVOByTenantSid(@Param("tenantSid") long tenantSid);

    List<OrgRoleTreeNode> findRoleNodeByTenantSid(long tenantSid);

    List<UserAllRoleVO> getRolesByUserIds(@Param("userIds") List<String> userIds, @Param("tenantSid") long tenantSid);

    List<Map<String, Object>> findRoleForEcportByTenantSid(long tenantSid);

    /**
     * Takes only an id with no tenant, so the list may hold role sids from more than one tenant.
     */
    List<Long> findRoleById(@Param("id") String id);

    List<Role> findInRoleIds(@Param("tenantSid") long tenantSid, @Param("roleIds") List<String> roleIds);

    /**
     * Returns the number of rows updated, so 0 means no role id in roleIds matched.
     */
    int updateRoleVisible(@Param("roleIds") List<String> roleIds, @Param("visible") boolean visible);
}
