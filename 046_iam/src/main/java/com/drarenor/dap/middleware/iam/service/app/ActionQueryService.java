package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ActionModelVO;

import java.util.List;

public interface ActionQueryService {

    ActionQueryResultVO getAction(long tenantSid, long sysSid, long moduleSid, long actionSid);

    /**
     * Action ids of the given modules in one app; an empty or null module list gives an empty list
     * without querying.
     */
    List<String> getActionIdBySysIds(String sysId, List<String> moduleIds);

    List<ActionQueryResultVO> getPublicAction(String sysId);

    /**
     * Actions bound to the given data models or gateway paths; with neither, every action that has one.
     */
    List<ActionModelVO> findModelAction(long tenantSid, List<String> modelIds, List<String> paths);
}
