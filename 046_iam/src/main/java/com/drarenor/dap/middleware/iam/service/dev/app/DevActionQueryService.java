package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionQueryResultVO;

/**
 * Read side of dev actions; writes go through DevActionService.
 */
public interface DevActionQueryService {

    /**
     * A developer app's action with its module and app; null when there is no such action.
     */
    DevActionQueryResultVO getAction(long actionSid);
}
