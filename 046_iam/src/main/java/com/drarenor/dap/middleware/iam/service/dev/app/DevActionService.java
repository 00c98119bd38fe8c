package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;

/**
 * Each operation takes a VO or a bare sid; none takes a tenant sid.
 */
public interface DevActionService {

    long addDevAction(DevActionVO devActionVO);

    void updateDevAction(DevActionVO devActionVO);

    /**
     * Deletes the action with the actions below it and their conditions.
     */
    void deleteDevAction(long sid);
}
