package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * Action persistence; the union key is (id, moduleSid, tenantSid), tenant 0 holding the shared actions.
 */
public interface ActionCrudService extends EntityWithUnionKeyManagerService<Action> {

    List<Long> getActionSidsByModuleSid(long tenantSid, long moduleSid);

    List<Action> getActionsByParentSid(long tenantSid, long parentSid);

    List<Long> getActionSidsByUri(long tenantSid, String uri);

    /**
     * The only lookup here not scoped by tenant; it returns one action, while getActionSidsByUri
     * returns every match in a tenant.
     */
    Action findByUri(String uri);
}
