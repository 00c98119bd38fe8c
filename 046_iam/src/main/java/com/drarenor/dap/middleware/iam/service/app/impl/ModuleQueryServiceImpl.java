/*
 * Reads modules through the mapper and builds a cascaded module view that carries its actions.
 * Every public method first hands its sids to SysValidateService and then queries.
 * getModuleCascade reuses getModuleBySysSidAndModuleSid for the module itself, so a cascade read
 * runs both check2 and check4. It then fetches the module's action sids for the tenant and
 * resolves each one through ActionQueryService.
 */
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
    @Override
    public ModuleQueryResultVO getModuleCascade(long tenantSid, long appSid, long moduleSid) {
        // check2 runs here, and the nested call below runs check4 again on the same app and module
        // sids.
        sysValidateService.check2(appSid,moduleSid);
        ModuleQueryResultVO moduleQueryResultVO = this.getModuleBySysSidAndModuleSid(appSid,moduleSid);
        // The tenant's own actions and the shared ones of tenant 0, each read in the tenant's context.
        List<Long> actionSids = actionCrudService.getActionSidsByModuleSid(tenantSid, moduleSid);
        List<ActionQueryResultVO> actionQueryResultVOS = new ArrayList<>();

        // One getAction call is made per action sid, and results keep the order of the sid list.
        for (Long actionSid : actionSids) {
            ActionQueryResultVO actionQueryResultVO = actionQueryService.getAction(tenantSid, appSid, moduleSid, actionSid);
            actionQueryResultVOS.add(actionQueryResultVO);
        }
        // Any actions already on the mapper result are replaced, and a module without actions gets
        // an empty list.
        moduleQueryResultVO.setActions(actionQueryResultVOS);
            return moduleQueryResultVO;

    }

    @Override
    public List<ModuleQueryResultVO> getModuleVOSBySid(long sysSid) {
        sysValidateService.check3(sysSid);
        // The mapper's list is returned as is, without further filtering or sorting.
        return moduleMapper.findModuleBySysSid(sysSid);
    }

    @Override
    public ModuleQueryResultVO getModuleBySysSidAndModuleSid(long sysSid, long moduleSid) {
        sysValidateService.check4(sysSid,moduleSid);
        return moduleMapper.findBySysSidAndModuleSid(sysSid,moduleSid);
    }
}
