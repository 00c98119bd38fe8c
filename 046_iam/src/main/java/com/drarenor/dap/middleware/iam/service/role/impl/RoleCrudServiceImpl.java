/*
 * Looks up roles by tenant sid, role sid, role id, role catalog and URI, passing each query
 * through to RoleRepository. It also exposes that repository to the partition-aware base class
 * through getRepository, so the generic operations inherited from that class act on roles.
 */
package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithPartitionManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleCrudServiceImpl extends BaseEntityWithPartitionManagerService<Role> implements RoleCrudService {

    @Autowired
    private RoleRepository roleRepository;

    /**
     * The base class calls this to reach the role repository.
     */
    @Override
    protected RoleRepository getRepository() {
        return roleRepository;
    }

    @Override
    public Role findByTenantSidAndSid(long tenantSid, long sid) {
        return roleRepository.findByTenantSidAndSid(tenantSid, sid);
    }

    @Override
    public boolean existsByTenantSidAndSid(long tenantSid, long sid) {
        // Existence comes from loading the whole role and checking it for null; no count query is
        // used.
        Role role = roleRepository.findByTenantSidAndSid(tenantSid, sid);
        return role != null;
    }

    @Override
    public long getSidByTenantAndId(long tenantSid, String id) {
        Role role = roleRepository.findByTenantSidAndId(tenantSid, id);
        // 0 means no role with that id exists in the tenant, so callers must treat 0 as not found.
        return role == null ? 0L : role.getSid();
    }

    @Override
    public Role findByTenantSidAndId(long tenantSid, String id) {
        return roleRepository.findByTenantSidAndId(tenantSid, id);
    }

    @Override
    public boolean existsByTenantSidAndId(long tenantSid, String id) {
        Role role = roleRepository.findByTenantSidAndId(tenantSid, id);
        return role != null;
    }

    @Override
    public List<Role> findByTenantSid(Long tenantSid) {
        return roleRepository.findByTenantSid(tenantSid);
    }

    @Override
    public List<Role> findByTenantSidAndRoleCatalogSid(long tenantSid, long roleCatalogSid) {
        return roleRepository.findByTenantSidAndRoleCatalogSid(tenantSid, roleCatalogSid);
    }

    @Override
    public List<Long> getRoleSidsByUri(long tenantSid, String uri) {
        return roleRepository.findRoleSidsByTenantSidAndUri(tenantSid, uri);
    }
}
