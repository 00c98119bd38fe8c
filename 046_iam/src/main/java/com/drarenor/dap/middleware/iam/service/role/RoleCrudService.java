package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.service.EntityWithPartitionManagerService;

import java.util.List;

/**
 * Roles are scoped by tenant, so each lookup takes the tenant sid next to a role sid or id.
 */
public interface RoleCrudService extends EntityWithPartitionManagerService<Role> {

    Role findByTenantSidAndSid(long tenantSid, long sid);

    boolean existsByTenantSidAndSid(long tenantSid, long sid);

    long getSidByTenantAndId(long tenantSid, String id);

    Role findByTenantSidAndId(long tenantSid, String id);

    boolean existsByTenantSidAndId(long tenantSid, String id);

    List<Role> findByTenantSid(Long tenantSid);

    List<Role> findByTenantSidAndRoleCatalogSid(long tenantSid, long roleCatalogSid);

    List<Long> getRoleSidsByUri(long tenantSid, String uri);
}
