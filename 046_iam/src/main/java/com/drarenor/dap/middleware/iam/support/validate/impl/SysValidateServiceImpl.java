/*
 * Validates IAM system, module, condition and action requests before they are used. Most checks
 * only reject a null object, a malformed id or a zero sid with IllegalArgumentException. check2,
 * check8, check9 and check10 also look records up through the system, module and action CRUD
 * services and throw BusinessException when a record is missing or does not belong where expected.
 * check9 and check10 fill the ActionVO in place, resolving sids from ids and ids from loaded
 * records, and return the action sid. checkAction finds duplicate action ids within one tenant and
 * module across a batch.
 */
package com.drarenor.dap.middleware.iam.support.validate.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysValidateServiceImpl implements SysValidateService {
    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionCrudService actionCrudService;

    @Override
    public void check(ModuleVO moduleVO) {
        if (moduleVO == null) {
            throw new IllegalArgumentException("moduleRequestVO is null");
        }

        // Only the id is checked, by StringUtil.checkId; the message reports an id that is empty
        // or filled in wrongly.
        if (!StringUtil.checkId(moduleVO.getId())) {
            throw new IllegalArgumentException("id为空或填写错误");
        }
    }

    @Override
    public void check2(long sysSid, long moduleSid) {
        // A sid of 0 counts as not supplied, so both sids are rejected before any lookup. The
        // system is looked up before the module, so a missing system is reported even when the
        // module is missing too.
        if (sysSid == 0L) {
            throw new IllegalArgumentException("appSid is 0");
        }
        if (moduleSid == 0L) {
            throw new IllegalArgumentException("moduleSid is 0");
        }
        Sys sys = sysCrudService.findBySid(sysSid);
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, sysSid);
        }
        Module module = moduleCrudService.findBySid(moduleSid);
        if (module == null) {
            throw new BusinessException(I18nError.MODULE_NOT_EXIST, moduleSid);
        }
        // The module must belong to the given system. For example, a module whose appSid is 7,
        // checked against system 9, fails with MODULE_NOT_EXIST_APP.
        if (module.getAppSid() != sys.getSid()) {
            throw new BusinessException(I18nError.MODULE_NOT_EXIST_APP, moduleSid, sysSid);
        }
    }

    @Override
    public void check3(long sysSid) {
        if (sysSid == 0L) {
            throw new IllegalArgumentException("sid is 0");
        }
    }

    @Override
    public void check4(long sysSid, long moduleSid) {
        // Unlike check2, check4 and check5 only reject zero sids and make no lookups, so existing
        // sids of unrelated records pass.
        if (sysSid == 0L) {
            throw new IllegalArgumentException("sysSid is 0");
        }
        if (moduleSid == 0L) {
            throw new IllegalArgumentException("moduleSid is 0");
        }
    }

    @Override
    public void check5(long sysSid, long moduleSid, long actionSid) {
        if (sysSid == 0L) {
            throw new IllegalArgumentException("appSid is 0");
        }

        if (moduleSid == 0L) {
            throw new IllegalArgumentException("moduleSid is 0");
        }

        if (actionSid == 0L) {
            throw new IllegalArgumentException("actionSid is 0");
        }
    }

    @Override
    public void check6(ConditionVO conditionVO) {
        if (conditionVO == null) {
            throw new IllegalArgumentException("conditionRequestVO is null");
        }

        // For conditions the key is validated, not an id; the message reports a key that is empty
        // or holds a forbidden special character.
        if (!StringUtil.checkSpecialId(conditionVO.getKey())) {
            throw new IllegalArgumentException("conditionId空或者含有特殊字符：号！");
        }
    }

    @Override
    public void check7(ActionVO actionVO) {
        if (actionVO == null) {
            throw new IllegalArgumentException("actionRequestVO is null");
        }

        if (!StringUtil.checkSpecialId(actionVO.getId())) {
            throw new IllegalArgumentException("actionId空或者含有特殊字符：号！");
        }
    }

    @Override
    public void check8(SysVO sysVO) {
        if (sysVO == null) {
            throw new IllegalArgumentException("sysVo is null");
        }

        // A nonzero sid for the requested id means a system with that id already exists, so
        // creating it again is refused.
        long oldSysSid = sysCrudService.getSidById(sysVO.getId());
        if (oldSysSid != 0L) {
            throw new BusinessException(I18nError.SYS_HAS_EXIST, sysVO.getId());
        }
    }

    /**
     * 校验以复制的功能接口是否合法
     *
     * @param actionVO 功能接口
     * @return sid
     */
    @Override
    public long check9(ActionVO actionVO) {
        // An action that already carries a positive sid is resolved from its stored record by
        // check10, and the ids below are ignored.
        if (actionVO.getSid() > 0) {
            return this.check10(actionVO);
        }

        // 应用
        if (actionVO.getAppSid() == 0 && actionVO.getAppId() != null) {
            actionVO.setAppSid(sysCrudService.getSidById(actionVO.getAppId()));
        }

        // 功能模块
        if (actionVO.getModuleSid() == 0 && actionVO.getModuleId() != null) {
            actionVO.setModuleSid(moduleCrudService.getSidByUnionKey(actionVO.getModuleId(), actionVO.getAppSid()));
        }

        // 父功能接口
        if (actionVO.getParentSid() == 0 && actionVO.getParentId() != null) {
            actionVO.setParentSid(actionCrudService.getSidByUnionKey(actionVO.getParentId(), actionVO.getModuleSid(), actionVO.getTenantSid()));
        }
        // If the tenant-scoped lookup found no parent, the parent id is tried again in the same
        // module with tenant sid 0.
        if (actionVO.getParentSid() == 0 && actionVO.getParentId() != null) {
            actionVO.setParentSid(actionCrudService.getSidByUnionKey(actionVO.getParentId(), actionVO.getModuleSid(), 0L));
        }

        // 校验
        Sys sys = sysCrudService.findBySid(actionVO.getAppSid());
        if (sys == null) {
            // The error names whichever key the caller supplied. For example, appSid 0 with appId
            // "crm" reports "crm", while appSid 42 reports 42.
            Object err = actionVO.getAppSid() == 0L ? actionVO.getAppId() : actionVO.getAppSid();
            throw new BusinessException(I18nError.APP_NOT_EXISTED, err);
        }
        // Each found record's id is copied back, so the VO ends with both sid and id set even when
        // only one was supplied.
        actionVO.setAppId(sys.getId());
        Module module = moduleCrudService.findBySid(actionVO.getModuleSid());
        if (module == null) {
            Object err = actionVO.getModuleSid() == 0L ? actionVO.getModuleId() : actionVO.getModuleSid();
            throw new BusinessException(I18nError.MODULE_NOT_EXIST, err);
        }
        actionVO.setModuleId(module.getId());
        if (module.getAppSid() != sys.getSid()) {
            throw new BusinessException(I18nError.PERMISSION_MODULE_NO_SYS, module.getId(), sys.getId());
        }
        // 非顶级功能需要校验父功能接口
        if (actionVO.getParentSid() > 0 || actionVO.getParentId() != null) {
            Action parentAction = actionCrudService.findBySid(actionVO.getParentSid());
            if (parentAction == null) {
                Object err = actionVO.getParentSid() == 0L ? actionVO.getParentId() : actionVO.getParentSid();
                throw new BusinessException(I18nError.PARENT_ACTION_NOT_EXIST, err);
            }
            actionVO.setParentId(parentAction.getId());
        }
        // The action's own sid is resolved last, by its id within the resolved module and the
        // caller's tenant sid.
        if (actionVO.getSid() == 0 && actionVO.getId() != null) {
            actionVO.setSid(actionCrudService.getSidByUnionKey(actionVO.getId(), actionVO.getModuleSid(), actionVO.getTenantSid()));
        }
        return actionVO.getSid();
    }

    /**
     * 校验以复制的功能接口是否合法
     *
     * @param actionVO 功能接口
     * @return sid
     */
    @Override
    public long check10(ActionVO actionVO) {
        // A sid with no stored action is not an error. The VO's sid is reset to 0 and 0 is
        // returned.
        Action action = actionCrudService.findBySid(actionVO.getSid());
        if (action == null) {
            actionVO.setSid(0L);
            return 0L;
        }

        action.setId(action.getId());
        action.setTenantSid(action.getTenantSid());

        // Module and system ids and sids are taken from the stored action's records and overwrite
        // whatever the VO carried. A missing module or system raises an error.
        Module module = moduleCrudService.findBySid(action.getModuleSid());
        if (module != null) {
            actionVO.setModuleSid(module.getSid());
            actionVO.setModuleId(module.getId());

            Sys sys = sysCrudService.findBySid(module.getAppSid());
            if (sys != null) {
                actionVO.setAppSid(sys.getSid());
                actionVO.setAppId(sys.getId());
            } else {
                throw new BusinessException(I18nError.APP_NOT_EXISTED, module.getAppSid());
            }

            return actionVO.getSid();
        } else {
            throw new BusinessException(I18nError.MODULE_NOT_EXIST, action.getModuleSid());
        }
    }

    @Override
    public void checkAction(List<ActionVO> actions) {
        // Ids are grouped by tenantSid and moduleId joined with "_". For example, two actions with
        // tenantSid 5, moduleId "m1" and id "a" share key "5_m1", so the second one is a
        // duplicate. An empty list passes.
        Map<String, Set<String>> moduleTenantActionIds = new HashMap<>();
        List<ActionVO> duplicateActions = new ArrayList<>();
        for (ActionVO action : actions) {
            // 在tenantSid和moduleId组合后构建唯一键
            String key = action.getTenantSid() + "_" + action.getModuleId();
            moduleTenantActionIds.putIfAbsent(key, new HashSet<>());

            // 检查action id是否已经存在
            if (!moduleTenantActionIds.get(key).add(action.getId())) {
                // 如果已存在，则添加到重复列表
                duplicateActions.add(action);
            }
        }
        // 如果有重复的actions，则抛出错误
        if (!duplicateActions.isEmpty()) {
            StringBuilder errorMessage = new StringBuilder("同tenantSid和moduleId下，action id已存在: ");
            for (ActionVO action : duplicateActions) {
                errorMessage.append("tenantSid=").append(action.getTenantSid())
                        .append(", moduleId=").append(action.getModuleId())
                        .append(", id=").append(action.getId()).append("; \n");
            }
            throw new BusinessException(errorMessage.toString());
        }
    }
}
