package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.repository.ActionRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActionCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<Action> implements ActionCrudService {

    @Autowired
    private ActionRepository actionRepository;

    @Override
    protected UnionKey createUnionKey() {
        // Rows match on id, moduleSid and tenantSid together, so one action id may exist in
        // several modules or tenants.
        return UnionKey.create().apply(Action.class).add("id").add("moduleSid").add("tenantSid");
    }

    @Override
    protected ActionRepository getRepository() {
        return actionRepository;
    }

    @Override
    public List<Long> getActionSidsByModuleSid(long tenantSid, long moduleSid) {
        return actionRepository.findActionSidsByTenantSidAndModuleSid(tenantSid, moduleSid);
    }

    @Override
    public List<Action> getActionsByParentSid(long tenantSid, long parentSid) {
        return actionRepository.findActionsByTenantSidAndParentSid(tenantSid, parentSid);
    }

    @Override
    public List<Long> getActionSidsByUri(long tenantSid, String uri) {
        // Sids of actions with this uri within one tenant only.
        return actionRepository.findActionSidsByTenantSidAndUri(tenantSid, uri);
    }

    @Override
    public Action findByUri(String uri) {
        return actionRepository.findByUri(uri);
    }
}
