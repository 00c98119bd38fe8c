/*
 * Permission lookups giving a user's roles and orgs within a tenant, and a tenant's org tree
 * nodes.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.TreeModel;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PermissionMapper {

    List<PermissionUserRole> findUserRoles(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    List<PermissionUserOrg> findUserOrgs(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    List<TreeModel> findOrgTreeModel(long tenantSid);
}
