package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.mapper.ModuleMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ActionQueryService;
import com.drarenor.dap.middleware.iam.service.app.ModuleQueryService;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModuleQueryServiceImpl implements ModuleQueryService{
    @Autowired
    private ModuleMapper moduleMapper;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private ActionQueryService actionQueryService;
    @Autowired
    private SysValidateService sysValidateService;
    /**
     * Builds a module together with its actions, covering both tenant-specific and shared actions.
     */
    @Override
    public ModuleQueryResultVO getModuleCascade(long tenantSid, long appSid, long moduleSid) {
        sysValidateService.check2(appSid,moduleSid);
        ModuleQueryResultVO moduleQueryResultVO = this.getModuleBySysSidAndModuleSid(appSid,moduleSid);
        // Fetches the actions owned by the requesting tenant first.
        List<Long> actionSids = actionCrudService.getActionSidsByModuleSid(tenantSid, moduleSid);
        List<ActionQueryResultVO> actionQueryResultVOS = new ArrayList<>();

        for (Long actionSid : actionSids) {
            ActionQueryResultVO actionQueryResultVO = actionQueryService.getAction(tenantSid, appSid, moduleSid, actionSid);
            actionQueryResultVOS.add(actionQueryResultVO);
        }
        // For a positive tenant, the actions stored under tenant 0 are appended after the tenant's
        // own; with tenantSid 0 that list was already read above and is not added twice.
        if (tenantSid > 0) {
            actionSids = actionCrudService.getActionSidsByModuleSid(0, moduleSid);
            for (Long actionSid : actionSids) {
                // Shared actions are still read with the caller's tenantSid, so each action is
                // resolved in the tenant's context.
                ActionQueryResultVO actionQueryResultVO = actionQueryService.getAction(tenantSid, appSid, moduleSid, actionSid);
                actionQueryResultVOS.add(actionQueryResultVO);
            }
        }
        // The actions list replaces any actions already set on the module result.
        moduleQueryResultVO.setActions(actionQueryResultVOS);
            return moduleQueryResultVO;

    }

    @Override
    public List<ModuleQueryResultVO> getModuleVOSBySid(long sysSid) {
        sysValidateService.check3(sysSid);
        return moduleMapper.findModuleBySysSid(sysSid);
    }

    @Override
    public ModuleQueryResultVO getModuleBySysSidAndModuleSid(long sysSid, long moduleSid) {
        sysValidateService.check4(sysSid,moduleSid);
        return moduleMapper.findBySysSidAndModuleSid(sysSid,moduleSid);
    }
}
