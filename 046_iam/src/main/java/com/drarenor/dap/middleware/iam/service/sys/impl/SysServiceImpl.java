/*
 * Registers, updates and removes apps together with their modules, actions, app tokens,
 * categories, tenant links, access policies and localized names. The cascade add first resolves
 * the app's category and whitelist flags on the incoming app object, then saves the app, its
 * modules and its actions in that order, because each later step reads the sid the earlier one
 * wrote back onto the value objects. Action ids that existed before the call but are missing from
 * the new list are removed afterward, and localized names from every step are gathered into one
 * list and written in a single pass at the end. Cascade deletion removes the dependent rows before
 * the app itself and then records a change log entry.
 */
package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.OperateException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.RamPolicyConstants;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateTypeEnum;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.request.MetaUriRequest;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeRequestVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeResultVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.AppToken;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysCategory;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.ConditionMapper;
import com.drarenor.dap.middleware.iam.mapper.ModuleMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ActionService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleService;
import com.drarenor.dap.middleware.iam.service.sys.AppTokenCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCategoryCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageSysDetailVO;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysServiceImpl implements SysService {

    @Autowired
    private ModuleService moduleService;

    @Autowired
    private ModuleCrudService moduleCrudService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private ActionService actionService;
    @Autowired
    private SysInTenantCrudServiceImpl sysInTenantCrudService;
    @Autowired
    private AppTokenCrudService appTokenCrudService;
    @Autowired
    private ActionMapper actionMapper;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private ConditionMapper conditionMapper;
    @Autowired
    private RamService ramService;
    @Autowired
    private SysValidateService sysValidateService;
    @Autowired
    private ModuleMapper moduleMapper;
    @Autowired
    private SysMapper sysMapper;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private SysCategoryCrudService sysCategoryCrudService;
    @Autowired
    private WhiteListService whiteListService;

    /**
     * Persists a new app row flagged as an app and returns its sid. The category sid comes from
     * the value object, which the cascade path fills in beforehand. When no token is supplied, one
     * is derived from the app id. The token row is keyed by app id rather than sid, so an existing
     * row is overwritten instead of duplicated. Only non-cloud deployments link the app to the
     * given tenant.
     */
    @Override
    public long addSys(SysVO sysVO, boolean isCloud, long tenantSid) {
        sysValidateService.check8(sysVO);
        Sys sys = new Sys();
        sys.setId(sysVO.getId());
        BeanUtils.mergeDifferentTypeObject(sysVO, sys);
        sys.setSyscategorySid(sysVO.getCategorySid());
        sys.setApp(true);
        long sysSid = this.sysCrudService.create(sys);

        //save AppToken
        String token = sysVO.getAppToken();
        if (token == null) {
            token = DigestUtils.getAppToken(sysVO.getId(), KeyConstant.OTHER);
        }
        AppToken appToken = this.appTokenCrudService.findById(sysVO.getId());
        if (appToken == null) {
            appToken = new AppToken();
            appToken.setToken(token);
            appToken.setId(sysVO.getId());
            this.appTokenCrudService.create(appToken);
        }  else {
            appToken.setToken(token);
            this.appTokenCrudService.update(appToken);
        }

        if (!isCloud) {
            SysInTenant sysInTenant = new SysInTenant();
            sysInTenant.setSysSid(sysSid);
            sysInTenant.setTenantSid(tenantSid);
            sysInTenantCrudService.create(sysInTenant);
        }
        return sysSid;
    }

    @Override
    @Transactional
    public void addSysCascade(SysCascadeVO sysCascadeVO, boolean isCloud, long tenantSid) {
        // Category and whitelist resolution must run first, because saveSys and addSys read the
        // category sid, inside flag and permission flag from the app object that this call
        // mutates.
        updateSysCategory(sysCascadeVO);
        addSysCascade(sysCascadeVO, new ArrayList<>(), isCloud, tenantSid);
    }

    @Override
    @Transactional
    public void addSysCascadeWithLanguage(SysCascadeVO sysCascadeVO, List<MultiLanguageSysDetailVO> sysLanguageResources, boolean isCloud, long tenantSid) {
        updateSysCategory(sysCascadeVO);
        addSysCascade(sysCascadeVO, sysLanguageResources, isCloud, tenantSid);
    }

    @Override
    public void deleteSysCascade(String sysId) {
        Sys sys = this.sysCrudService.findById(sysId);
        if (sys != null) {
            conditionMapper.deleteConditionBySysSid(sys.getSid());
            actionMapper.deleteActionsBySysSid(sys.getSid());
            moduleMapper.deleteModuleBySysSid(sys.getSid());
            this.appTokenCrudService.deleteById(sys.getId());
            this.sysCrudService.deleteById(sys.getSid());
            changeLogService.createChangeLog(ChangeTypeEnum.SYS_DEL.getName(),
                    sys, ChangeTypeEnum.SYS_DEL.getPrimaryKey(), sys.getId());
        }
    }

    @Override
    public void updateMetaUri(MetaUriRequest body) {
        Long targetSid = body.getSid();
        String sysId = body.getId();
        if (null == body.getType() || UpdateTypeEnum.APP.getCode().equals(body.getType())) {
            Sys sys;
            if (StrUtils.isNotEmpty(targetSid)) {
                sys = sysCrudService.findBySid(targetSid);
            } else {
                sys = sysCrudService.findById(sysId);
            }
            if (sys != null) {
                // For an app, both the meta URI and the multi-row flag are copied from the
                // request, while modules and actions receive only the URI, stored as their back
                // URI.
                sys.setMetaUri(body.getMetaUri());
                sys.setEnableMultiRow(body.getEnableMultiRow());
                sysCrudService.update(sys);
                return;
            }
        }

        if (null == body.getType() || UpdateTypeEnum.MODULE.getCode().equals(body.getType())) {
            Module module = moduleCrudService.findBySid(targetSid);
            if (module != null) {
                module.setBackUri(body.getMetaUri());
                moduleCrudService.update(module);
                return;
            }
        }

        if (null == body.getType() || UpdateTypeEnum.ACTION.getCode().equals(body.getType())) {
            Action action = actionCrudService.findBySid(targetSid);
            if (action != null) {
                action.setBackUri(body.getMetaUri());
                actionCrudService.update(action);
            }
        }
    }

    /**
     * Fills in the category sid and the whitelist flags on the app object of the cascade request.
     * Throws when the request carries no app.
     */
    private void updateSysCategory(SysCascadeVO sysCascadeVO) {
        SysVO sysVO = sysCascadeVO.getApp();
        if (sysVO == null) {
            throw new OperateException("缺少app参数，不能添加");
        }
        long sysCategorySid = sysVO.getCategorySid();
        String sysCategoryId = sysVO.getCategoryId();
        // With neither a category sid nor a category id, the app gets a category whose id equals
        // the app id. That category is created on first use, named after the app, and reused on
        // later calls.
        if (sysCategorySid == 0L && sysCategoryId == null) {
            SysCategory oldSysCategory = sysCategoryCrudService.findById(sysVO.getId());
            if (oldSysCategory == null) {
                SysCategory sysCategory = new SysCategory();
                sysCategory.setId(sysVO.getId());
                sysCategory.setName(sysVO.getName());
                sysCategorySid = sysCategoryCrudService.create(sysCategory);
            }else{
                sysCategorySid = oldSysCategory.getSid();
            }
            sysVO.setCategorySid(sysCategorySid);
        }

        // 检测应用是否在白名单内，默认不在
        if (whiteListService.getWhiteList("IAM_APP_WHITE_LIST")
                .contains(sysVO.getId().toLowerCase())) {
            sysVO.setInside(true);

            // 为部分白名单应用特殊放白名单需求，开放所有权限
            if ("servicecloud;digiwincloud;srobot;".contains(sysVO.getId().toLowerCase() + ";")) {
                sysVO.setHasPermission(true);
            }
        }

        // 如果存在新的categaryId,则新建一个syscategory 或者使用原有的
        if (sysCategoryId != null) {
            SysCategory sysCategory = sysCategoryCrudService.findById(sysCategoryId);
            if (sysCategory != null) {
                sysCategorySid = sysCategory.getSid();
            } else {
                SysCategory newsysCategory = new SysCategory();
                newsysCategory.setId(sysCategoryId);
                newsysCategory.setName(sysVO.getName());
                sysCategorySid = sysCategoryCrudService.create(newsysCategory);
            }
            sysVO.setCategorySid(sysCategorySid);
        }
    }


    /**
     * Runs the cascade save for an app. A token on the cascade request overrides the app's own
     * token before saving. Localized names produced by each step are appended to one shared list.
     */
    private void addSysCascade(SysCascadeVO sysCascadeVO, List<MultiLanguageSysDetailVO> sysLanguageResources, boolean isCloud, long tenantSid) {
        if (sysCascadeVO == null || sysCascadeVO.getApp() == null) {
            throw new IllegalArgumentException("sysCascadeVO or app is null");
        }

        SysVO sysVO = sysCascadeVO.getApp();
        String token = sysCascadeVO.getAppToken();
        if (token != null) {
            sysVO.setAppToken(token);
        }

        List<LanguageResource> resources = new ArrayList<>();
        long sysSid = saveSys(sysVO, sysLanguageResources, isCloud, tenantSid, resources);

        List<ModuleVO> moduleVOS = sysCascadeVO.getModules();
        if (moduleVOS != null) {
            saveModules(sysVO, moduleVOS, sysLanguageResources, resources);
        }

        //get Old action and Old Condition
        List<ActionQueryResultVO> oldActions = this.actionMapper.findActionBySys(0L, sysSid);
        List<ConditionQueryResultVO> oldConditions = this.conditionMapper.findConditionBySysSid(sysSid, false);

        List<ActionVO> actionVOS = Optional.ofNullable(sysCascadeVO.getActions()).orElse(new ArrayList<>());
        for (ActionVO actionVO : actionVOS) {
            actionVO.setAppSid(sysSid);
            // Each action must name a module that belongs to this app, which is why modules are
            // saved first. A zero sid means no such module, and the whole cascade fails with that
            // module id in the error.
            long moduleSid = moduleCrudService.getSidByUnionKey(new Object[]{actionVO.getModuleId(), sysSid});
            if (moduleSid == 0L) {
                throw new BusinessException(I18nError.MODULE_NOT_EXIST, new Object[]{actionVO.getModuleId()});
            }
            actionVO.setModuleSid(moduleSid);
            actionVO.setAppId(sysVO.getId());
            List<LanguageResource> actionResources = actionService.batchAddActionWithLanguage(actionVO, sysLanguageResources, oldConditions);
            resources.addAll(actionResources);
        }

        // Removal only happens when the request actually carried an action list. A missing list
        // leaves existing actions untouched, while an empty list removes all of them.
        if (sysCascadeVO.getActions() != null && oldActions.size() > 0) {
            for (ActionQueryResultVO oldAction : oldActions) {
                boolean deleted = true;
                for (ActionVO newAction : actionVOS) {
                    // An old action survives only if a new action has the same module sid and the
                    // same id after trimming. The same action id under a different module
                    // therefore counts as deleted.
                    if (newAction.getModuleSid() == oldAction.getModuleSid() && newAction.getId().trim().equals(oldAction.getId().trim())) {
                        deleted = false;
                        break;
                    }
                }

                if (deleted) {
                    this.actionService.deleteAction(oldAction);
                }
            }
        }

        // All stored names for every touched data sid are dropped before the collected ones are
        // saved. Sids repeat when several languages are given, hence the distinct step. For
        // example, three languages for one module yield three resources but a single sid to clear.
        if (resources.size() > 0) {
            List<Long> sids = resources.stream().map(LanguageResource::getDataSid)
                    .distinct()
                    .collect(Collectors.toList());
            this.languageCrudService.deleteByDataSidsInBatch(sids);
            languageCrudService.saveAll(resources);
        }

    }

    /**
     * Creates the app through addSys when its id is unknown. Otherwise it updates the existing
     * row. Either way the resulting sid is written back onto the value object for the module and
     * action steps.
     */
    private long saveSys(SysVO sysVO, List<MultiLanguageSysDetailVO> sysLanguageResources, boolean isCloud, long tenantSid, List<LanguageResource> resources) {
        Sys oldSys = this.sysCrudService.findById(sysVO.getId());
        if (oldSys == null) {
            sysVO.setSid(this.addSys(sysVO, isCloud, tenantSid));
        } else {
            // Name, multi-login, inside and permission flags are always overwritten. The four
            // nullable settings below keep their stored values when the request leaves them null.
            oldSys.setName(sysVO.getName());
            oldSys.setMultiLogin(sysVO.isMultiLogin());
            oldSys.setInside(sysVO.isInside());
            oldSys.setHasPermission(sysVO.isHasPermission());
            oldSys.setLinked(Optional.ofNullable(sysVO.getLinked()).orElse(oldSys.getLinked()));
            oldSys.setShowEntry(Optional.ofNullable(sysVO.getShowEntry()).orElse(oldSys.getShowEntry()));
            oldSys.setShowConsolePolicy(Optional.ofNullable(sysVO.getShowConsolePolicy()).orElse(oldSys.getShowConsolePolicy()));
            oldSys.setActionFilterUrl(Optional.ofNullable(sysVO.getActionFilterUrl()).orElse(oldSys.getActionFilterUrl()));
            this.sysCrudService.update(oldSys);
            sysVO.setSid(oldSys.getSid());
        }

        // Adds one "sysName" entry per language element whose app id equals this app's id.
        // Elements without a cascade object or app are skipped.
        sysLanguageResources.forEach(sysLanguageResource -> {
            if (sysLanguageResource.getSysCascadeVO() != null && sysLanguageResource.getSysCascadeVO().getApp() != null
                    && sysLanguageResource.getSysCascadeVO().getApp().getId().equals(sysVO.getId())) {
                LanguageResource multiLanguageResource = new LanguageResource(sysVO.getSid(), "sysName"
                        , sysLanguageResource.getSysCascadeVO().getApp().getName(), sysLanguageResource.getLanguage());
                resources.add(multiLanguageResource);
            }
        });

        // Registers the app's access route and policy under a key derived from the app id and
        // named after the app, with the app's API list.
        String policyKey = RamPolicyConstants.createRamKey(sysVO.getId());
        this.ramService.createRouteWithPolicy(sysVO.getId(), policyKey, sysVO.getName(), sysVO.getApis());
        return sysVO.getSid();
    }

    /**
     * Adds modules not yet stored for this app, matching on module id and app sid, and modifies
     * those already stored. The app sid is set on each module first, since both the lookup and the
     * add rely on it.
     */
    private void saveModules(SysVO sysVO, List<ModuleVO> moduleVOS, List<MultiLanguageSysDetailVO> sysLanguageResources, List<LanguageResource> resources) {
        for (ModuleVO moduleVO : moduleVOS) {
            moduleVO.setAppSid(sysVO.getSid());
            Module oldModule = moduleCrudService.findByUnionKey(new Object[]{moduleVO.getId(), sysVO.getSid()});
            long moduleSid;
            if (oldModule == null) {
                moduleSid = this.moduleService.addModule(moduleVO);
            } else {
                moduleSid = oldModule.getSid();
                this.moduleService.modifyModule(moduleVO);
            }

            // Collects a "moduleName" entry for every language element that contains a module with
            // the same id, keyed by the module sid found above.
            sysLanguageResources.forEach(sysLanguageResource -> {
                if (sysLanguageResource.getSysCascadeVO() != null && sysLanguageResource.getSysCascadeVO().getModules() != null) {
                    sysLanguageResource.getSysCascadeVO().getModules().forEach(moduleVO1 -> {
                        if (moduleVO.getId().equals(moduleVO1.getId())) {
                            LanguageResource multiLanguageResource = new LanguageResource(moduleSid, "moduleName"
                                    , moduleVO1.getName(), sysLanguageResource.getLanguage());
                            resources.add(multiLanguageResource);
                        }
                    });
                }
            });

            // Each module gets its own policy, keyed by app and module id and named from both
            // names. It carries the app-level API list, because modules have none of their own
            // here.
            String policyKey = RamPolicyConstants.createRamKey(sysVO.getId(), moduleVO.getId());
            String policyName = RamPolicyConstants.createRamName(sysVO.getName(), moduleVO.getName());
            this.ramService.createRouteWithPolicy(sysVO.getId(), policyKey, policyName, sysVO.getApis());
        }
    }

    @Override
    public List<SysProductCodeResultVO> getSysProductCode(SysProductCodeRequestVO body) {
        List<SysProductCodeResultVO> result = new ArrayList<>();
        for (Sys sys: this.sysCrudService.findByIdIn(body.getAppIds())) {
            SysProductCodeResultVO vo = new SysProductCodeResultVO();
            vo.setAppId(sys.getId());
            vo.setProductCode(sys.getProductCode());
            vo.setProductName(sys.getProductName());
            result.add(vo);
        }
        return result;
    }

    @Override
    public List<SysWithPlatformVO> getPlatformSys(SysWithPlatformVO body) {
        // Passes the request object straight to the mapper as the query filter.
        return sysMapper.findSysVOByPlatformId(body);
    }
}
