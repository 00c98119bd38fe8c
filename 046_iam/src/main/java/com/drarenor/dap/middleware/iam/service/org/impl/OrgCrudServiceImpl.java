package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrgCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<Org> implements OrgCrudService {

    @Autowired
    private OrgRepository orgRepository;

    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;

    @Override
    protected UnionKey createUnionKey() {
        // Four fields, because the same id may repeat in a tenant under another aspect or parent.
        // These are entity field names.
        return UnionKey.create().apply(Org.class).add("tenantSid").add("orgAspectSid").add("id").add("parentSid");
    }

    @Override
    protected OrgRepository getRepository() {
        return orgRepository;
    }

    @Override
    public List<Org> findByTenantSidAndId(long tenantSid, String id) {
        return orgRepository.findByTenantSidAndId(tenantSid, id);
    }

    @Override
    public boolean existsByTenantSidAndId(long tenantSid, String id) {
        return orgRepository.existsByTenantSidAndId(tenantSid, id);
    }

    @Override
    public List<Org> findByParentSid(long tenantSid, long parentSid) {
        return orgRepository.findByTenantSidAndParentSid(tenantSid, parentSid);
    }

    @Override
    public long getOrgSidByUri(long tenantSid, String uri) {
        Org org = orgRepository.findByTenantSidAndUri(tenantSid, uri);
        // 0 stands for not found, and callers test for it.
        return org == null ? 0L : org.getSid();
    }

    /**
     * Runs in one transaction: if deleteById fails, the cascade deletes roll back too.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteOrgBySid(long orgSid) {
        // the child organizations (parent_sid) and the user links are removed through the association tables
        cascadeDeleteEntityService.delete("org", Collections.singletonList(orgSid));
        // The organization's own row goes last, after everything that refers to it.
        deleteById(orgSid);
    }
}
