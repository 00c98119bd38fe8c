package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.domain.dev.DevModuleQueryResultVO;

import java.util.List;

/**
 * Reads the modules of one developer app at a time, keyed by devAppSid.
 */
public interface DevModuleQueryService {

    /**
     * The modules of a developer app, each with its actions.
     */
    List<DevModuleQueryResultVO> getDevModuleVOSBySid(long devAppSid);
}
