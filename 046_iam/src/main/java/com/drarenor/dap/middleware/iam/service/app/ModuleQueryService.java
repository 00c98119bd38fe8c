package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;

import java.util.List;

public interface ModuleQueryService {

    ModuleQueryResultVO getModuleCascade(long tenantSid, long appSid, long moduleSid);

    List<ModuleQueryResultVO> getModuleVOSBySid(long sysSid);

    /**
     * Unlike getModuleCascade, this lookup takes no tenant sid and returns one module.
     */
    ModuleQueryResultVO getModuleBySysSidAndModuleSid(long sysSid, long moduleSid);
}
