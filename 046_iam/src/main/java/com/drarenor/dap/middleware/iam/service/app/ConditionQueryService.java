package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;

public interface ConditionQueryService {

    /**
     * Lookup by the condition's own sid, not by its action.
     */
    ConditionQueryResultVO getConditionQueryResultVOBySid(long conditionSid);
}
