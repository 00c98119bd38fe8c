package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;

import java.util.List;

public interface ConditionService {

    long addCondition(ConditionVO conditionVO);

    void modifyCondition(ConditionVO conditionVO);

    /**
     * Works on the conditions of several actions at once, keyed by action sid.
     */
    void disConditionByActionSids(List<Long> actionSids);
}
