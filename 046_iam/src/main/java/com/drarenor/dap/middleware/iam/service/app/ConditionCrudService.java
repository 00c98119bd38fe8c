package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

public interface ConditionCrudService extends EntityWithUnionKeyManagerService<Condition> {

    /**
     * Looks up by action sid only, with no tenant argument.
     */
    List<Condition> findByActionSid(long actionSid);
}
