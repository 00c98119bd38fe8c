/*
 * Stores conditions through a base service whose union key is the pair of condition key and
 * actionSid, and lists the conditions of one action.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.iam.repository.ConditionRepository;
import com.drarenor.dap.middleware.iam.service.app.ConditionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConditionCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<Condition> implements ConditionCrudService {

    @Autowired
    private ConditionRepository conditionRepository;

    /**
     * The key is built from key first, then actionSid. ActionServiceImpl calls findByUnionKey with
     * a condition key and an action sid in that order, so a key only has to be unique within one
     * action.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(Condition.class).add("key").add("actionSid");
    }

    @Override
    protected ConditionRepository getRepository() {
        return conditionRepository;
    }

    @Override
    public List<Condition> findByActionSid(final long actionSid) {
        return conditionRepository.findByActionSid(actionSid);
    }

}
