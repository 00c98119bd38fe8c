/*
 * Adds, modifies and disables modules of an application. Adding validates the VO, rejects an id
 * that already exists in the same app, and requires the app to exist in the sys store before it
 * creates the module. Modifying finds the module by the same id and app sid pair and changes only
 * its name and remarks. Disabling is refused while the module still has actions for the tenant.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModuleServiceImpl implements ModuleService{

    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ActionCrudService actionCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;
    @Autowired
    private SysValidateService sysValidateService;

    @Override
    public long addModule(ModuleVO moduleVO) {
        sysValidateService.check(moduleVO);
        // The duplicate check runs before the app-existence check, so a taken id is reported even
        // when the app lookup would also fail.
        Module oldModule = moduleCrudService.findByUnionKey(moduleVO.getId(),moduleVO.getAppSid());
        if(oldModule != null){
            throw new BusinessException(I18nError.MODULE_HAS_EXIST, moduleVO.getId());
        }
        Sys sys = sysCrudService.findBySid(moduleVO.getAppSid());
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, moduleVO.getAppSid());
        }
        Module module = new Module();
        module.setId(moduleVO.getId());
        // The app sid comes from the loaded Sys, which was found by the requested sid.
        module.setAppSid(sys.getSid());
        module.setName(moduleVO.getName());
        module.setRemarks(moduleVO.getRemarks());
        return moduleCrudService.create(module);
    }

    @Override
    public void modifyModule(ModuleVO moduleVO) {
        sysValidateService.check(moduleVO);
        Module module = moduleCrudService.findByUnionKey(moduleVO.getId(),moduleVO.getAppSid());
        if(module == null){
            // The error reports the VO's sid, although the lookup used id and app sid.
            throw new BusinessException(I18nError.MODULE_NOT_EXIST, moduleVO.getSid());
        }
        // The id and app sid form the lookup key and stay unchanged.
        module.setName(moduleVO.getName());
        module.setRemarks(moduleVO.getRemarks());
        moduleCrudService.update(module);
    }

    @Override
    public void disModule(long tenantSid, long appSid, long moduleSid) {
        // The tenant's actions and the shared ones stored under tenant 0 are counted.
        List<Long> actions = actionCrudService.getActionSidsByModuleSid(tenantSid, moduleSid);
        // Example: a module with two actions throws MODULE_HAS_EXIST_ACTION and nothing is
        // disabled, so the actions must be removed first.
        if (actions.size() > 0){
            throw new BusinessException(I18nError.MODULE_HAS_EXIST_ACTION,moduleSid);
        }
        // Disabling goes by module sid alone.
        moduleCrudService.disable(moduleSid);
    }
}
