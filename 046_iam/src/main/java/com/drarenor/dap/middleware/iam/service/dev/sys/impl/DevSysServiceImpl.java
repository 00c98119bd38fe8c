/*
 * Manages developer application records: each system row with its app token, its app secrets, and
 * its tree of modules, actions and conditions. Writes go through the crud services, repositories
 * and mappers. save, update, updateAppToTenant and resetAppSecret each finish by calling sync,
 * which hands the changed parts to the notice service. syncSys applies a DevSysSyncVO payload, the
 * same shape syncSysUpgrade posts to another host. Secrets are rotated: the active secret is the
 * one with no expiry, and a reset gives the old one a 24-hour expiry before a new one is created.
 * Deletion removes token, secrets, conditions, actions and modules before the system row, and the
 * cascade variants first clear tenant, purchase and goods links through other services.
 */
package com.drarenor.dap.middleware.iam.service.dev.sys.impl;

import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.DevPlatformEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.dev.AppSecretDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DeleteCheckDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysInfoVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysSyncVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO2;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO3;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopAction;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopApp;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopCondition;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopLanguage;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopModule;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.iam.entity.DevCondition;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.DevActionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevConditionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevModuleMapper;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;
import com.drarenor.dap.middleware.iam.mapper.ServicePermissionMapper;
import com.drarenor.dap.middleware.iam.repository.DevActionRepository;
import com.drarenor.dap.middleware.iam.repository.DevAppSecretRepository;
import com.drarenor.dap.middleware.iam.repository.DevAppTokenRepository;
import com.drarenor.dap.middleware.iam.repository.DevConditionRepository;
import com.drarenor.dap.middleware.iam.repository.DevModuleRepository;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionCrudService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleCrudService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleService;
import com.drarenor.dap.middleware.iam.service.dev.appscret.DevAppSecretCrudService;
import com.drarenor.dap.middleware.iam.service.dev.apptoken.DevAppTokenCrudService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysCrudService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.sys.SysService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class DevSysServiceImpl implements DevSysService {

    private Logger log = LoggerFactory.getLogger(DevSysServiceImpl.class);

    @Autowired
    private DevSysCrudService devSysCrudService;

    @Autowired
    private DevSysRepository devSysRepository;

    @Autowired
    private DevAppTokenCrudService devAppTokenCrudService;

    @Autowired
    private DevAppSecretCrudService devAppSecretCrudService;

    @Autowired
    private DevAppTokenRepository devAppTokenRepository;

    @Autowired
    private SysRepository sysRepository;

    @Autowired
    private DevSysMapper devSysMapper;

    @Autowired
    private DevModuleRepository devModuleRepository;

    @Autowired
    private DevActionRepository devActionRepository;

    @Autowired
    private DevConditionRepository devConditionRepository;

    @Autowired
    private DevAppSecretRepository devAppSecretRepository;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ServicePermissionMapper servicePermissionMapper;

    @Autowired
    private RemoteIamService remoteIamService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private SysService sysService;

    @Autowired
    private DevModuleService devModuleService;

    @Autowired
    private DevModuleCrudService devModuleCrudService;

    @Autowired
    private DevActionService devActionService;

    @Autowired
    DevActionCrudService devActionCrudService;

    @Autowired
    private DevSysService devSysService;

    @Autowired
    private CacService cacService;

    /**
     * Supplies the cloud flag read by existsWithProdById and the deploy areas read by
     * getDevSysOrByCustomerCross.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private SysNoticeService sysNoticeService;

    /**
     * Used by syncSysUpgrade to post each system to another host.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * A second DevSysService reference; syncSys and deleteIntellySys use it to call
     * deleteDevSysBySid through the bean rather than as a plain this call.
     */
    @Autowired
    private DevSysService self;

    @Autowired
    private RemoteLMCService remoteLMCService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private DevConditionMapper devConditionMapper;

    @Autowired
    private DevActionMapper devActionMapper;

    @Autowired
    private DevModuleMapper devModuleMapper;




    /**
     * Builds one snapshot of a system: the system row with its tenant's id and name, its app
     * token, and its whole module, action and condition tree. A missing system, tenant or token
     * each aborts with its own error, checked in that order.
     */
    @Override
    public DevSysInfoVO getDevSysFullInfo(String sysId){
        DevSys devSys = devSysCrudService.findById(sysId);
        if (Objects.isNull(devSys)){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, sysId);
        }
        // The VO starts as a copy of the entity; tenant id and name are then overwritten with the
        // values from the tenant row itself.
        DevSysVO2 devSys2 = new DevSysVO2(devSys);
        Tenant tenant = tenantCrudService.findById(devSys.getTenantId());
        if(tenant == null){
            throw new BusinessException(I18nError.SYS_TENANT_NOT_EXIST,sysId,devSys.getTenantId());
        }
        devSys2.setTenantId(tenant.getId());
        devSys2.setTenantName(tenant.getName());

        // The token row is keyed by the system id, the same key save uses when it creates it.
        DevAppToken devAppToken = devAppTokenCrudService.findById(sysId);
        if (Objects.isNull(devAppToken)){
            throw new BusinessException(I18nError.SYS_TOKEN_NOT_EXIST, sysId);
        }
        List<DevAction> actions =new ArrayList<>();
        List<DevCondition> conditions = new ArrayList<>();
        // The tree is loaded level by level: modules by the system sid, actions by all module
        // sids, conditions by all action sids. Each deeper query runs only when the level above is
        // non-empty, so a system with no modules returns empty action and condition lists without
        // querying them.
        List<DevModule> modules = devModuleRepository.findByDevAppSid(devSys.getSid());
        List<Long> moduleIds = modules.stream().map(DevModule::getSid).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(moduleIds)){
            actions = devActionRepository.findAllByDevModuleSidIn(moduleIds);
            List<Long> actionIds = actions.stream().map(DevAction::getSid).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(actionIds)){
                conditions = devConditionRepository.findAllByDevActionSidIn(actionIds);
            }
        }
        DevSysInfoVO vo = DevSysInfoVO.builder()
                .appToken(devAppToken.getToken())
                .devSys(devSys2)
                .modules(modules)
                .actions(actions)
                .conditions(conditions)
                .build();
        return vo;
    }

    /**
     * Creates a new system with its token and first secret, then syncs all three. The method is
     * transactional with rollbackFor Exception, so a failure in any later step, including the LMC
     * log or the sync, rolls back the rows written here.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public long save(DevSysDTO dto) {
        // Ids are unique: an existing id is rejected before anything is written.
        if (devSysRepository.existsById(dto.getId())) {
            throw new BusinessException(I18nError.SYS_HAS_EXIST, dto.getId());
        }
        DevSys devSys = new DevSys();
        // Properties with matching names are copied from the DTO, then the app flag is forced on.
        BeanUtils.mergeDifferentTypeObject(dto, devSys);
        devSys.setApp(true);
        // Non-development systems get common 1 and tenant sid 0; landing apps get common 2. The
        // landing check runs second, so a DTO with both flags ends with common 2 and tenant sid 0.
        if(dto.getNonDev()){
            devSys.setTenantSid(0L);
            devSys.setCommon(1);
        }

        if(dto.isLandingApp()){
            devSys.setCommon(2);
        }

        // Tenant id and name fall back to the logged-in user's only when the DTO gives neither.
        populateTenantInfoFromToken(devSys, dto);
        devSysCrudService.create(devSys);

        // The token is derived from the new system id and the OTHER key and stored under that same
        // id, so later lookups find it by system id.
        String token = DigestUtils.getAppToken(devSys.getId(), KeyConstant.OTHER);
        DevAppToken devAppToken = new DevAppToken();
        devAppToken.setToken(token);
        devAppToken.setId(devSys.getId());
        devAppTokenCrudService.create(devAppToken);

        // A new system has no earlier secret, so the change log receives an empty old value.
        DevAppSecret devAppSecret = createNewAppSecret(devSys, "");
        remoteLMCService.insertDevSysLog(devSys);
        // The unmasked secret returned by createNewAppSecret is what gets synced.
        sync(devSys, token, devAppSecret);
        return devSys.getSid();
    }

    /**
     * Replaces a system's module, action and condition tree with the one in developApp: each entry
     * is matched to an existing row, updated or created, saved, and existing rows absent from the
     * import are then deleted. Modules match by id ignoring case, actions by module sid and id,
     * conditions by action sid and key; language is passed to every update.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public long importSys(String language,String appId,DevelopApp developApp) {
        // The path appId must equal the id inside the payload, and the system must already exist;
        // this method never creates the system row.
        if(!ObjectUtils.nullSafeEquals(appId,developApp.getApp().getId())){
            throw new BusinessException("汇入的应用信息不匹配");
        }
        DevSys devSys = devSysCrudService.findById(appId);
        if(null == devSys){
            throw new BusinessException(String.format("应用%s不存在",appId));
        }
        // Systems in the API quota category may carry modules but no actions.
        if(GoodsCategoryEnum.APIQUOTA.name().equalsIgnoreCase(devSys.getCategoryId()) && !CollectionUtils.isEmpty(developApp.getActions())){
            throw new BusinessException(I18nError.IAM_API_QUOTA_NOT_SUPPORT_ACTION);
        }
        long devSysSid = devSys.getSid();
        List<DevModule> devModules = devModuleRepository.findByDevAppSid(devSysSid);
        List<DevModule> modules = new ArrayList<>();
        // Existing modules are updated in place; ids not yet stored become new entities under this
        // system's sid.
        developApp.getModules().forEach(m->{
            DevModule devModule = devModules.stream().filter(dm->m.getId().equalsIgnoreCase(dm.getId())).findFirst().orElse(null);
            if(null == devModule){
                devModule = m.generateEntity(devSysSid);
            } else {
                m.updateEntity(language,devModule);
            }
            modules.add(devModule);
        });
        // Modules are saved before actions are built, since each action takes the sid of its
        // matched module.
        devModuleRepository.saveAll(modules);

        // Actions and conditions are loaded only under the modules in the import, so the cleanup
        // of old rows below considers only rows beneath those modules.
        List<DevAction> devActions = devActionRepository.findAllByDevModuleSidIn(modules.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        List<DevCondition> devConditions = devConditionRepository.findByDevActionSidIn(devActions.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        List<DevAction> actions = new ArrayList<>();
        List<DevCondition> conditions = new ArrayList<>();
        // Actions are handled in payload order, and each action's module id must name a module in
        // the import.
        developApp.getActions().forEach(a->{
            DevModule matchModule = modules.stream().filter(m->a.getModuleId().equalsIgnoreCase(m.getId())).findFirst().orElse(null);
            DevAction devAction = devActions.stream().filter(e -> ObjectUtils.nullSafeEquals(matchModule.getSid(),e.getDevModuleSid()) && ObjectUtils.nullSafeEquals(e.getId(),a.getId())).findFirst().orElse(null);
            if(null == devAction){
                devAction = a.generateEntity(matchModule.getSid());
            } else {
                a.updateEntity(language,devAction);
            }
            // A parent is looked up only among actions already handled in this import and in the
            // same module, so a parent must come before its children in the payload; otherwise the
            // import fails with the missing-parent error.
            if(StringUtils.hasText(a.getParentId())){
                DevAction parentAction = actions.stream().filter(p -> ObjectUtils.nullSafeEquals(matchModule.getSid(),p.getDevModuleSid()) && ObjectUtils.nullSafeEquals(p.getId(),a.getParentId())).findFirst().orElse(null);
                if(null == parentAction) {
                    throw new BusinessException(String.format("汇入应用%s模组信息报错，行为%s的父行为%s不存在",appId,a.getId(),a.getParentId()));
                }
                // A child's URI is its parent's URI plus a colon and its own id; with app a1,
                // module m1, root view and child edit, edit gets drn:iam:app:a1:m1:view:edit.
                devAction.setUri(String.format("%s:%s",parentAction.getUri(),a.getId()));
                devAction.setParentSid(parentAction.getSid());
            } else {
                // Root actions get parent sid 0 and a URI of the fixed prefix, app id, module id
                // and action id, joined by colons; for app a1, module m1 and action view that is
                // drn:iam:app:a1:m1:view.
                devAction.setParentSid(0L);
                devAction.setUri(String.format("%s:%s:%s:%s", "drn:iam:app",appId,a.getModuleId(),a.getId()));
            }

            actions.add(devAction);
            // Conditions are paired with existing rows by this action's sid and the condition key.
            long actionSid = devAction.getSid();
            a.getCondition().forEach(c->{
                DevCondition devCondition = devConditions.stream().filter(ec -> ObjectUtils.nullSafeEquals(actionSid,ec.getDevActionSid()) && ObjectUtils.nullSafeEquals(ec.getKey(),c.getKey())).findFirst().orElse(null);
                if(null == devCondition){
                    devCondition = c.generateEntity(actionSid);
                } else {
                    c.updateEntity(language,devCondition,actionSid);
                }
                conditions.add(devCondition);
            });
        });
        // Actions and conditions are saved together after the loop, and only then are old rows
        // removed.
        devActionRepository.saveAll(actions);
        devConditionRepository.saveAll(conditions);

        // Existing modules whose id does not appear among the imported modules are deleted.
        List<DevModule> deleteModules = new ArrayList<>();
        devModules.forEach(m->{
            if(!modules.stream().anyMatch(mm-> ObjectUtils.nullSafeEquals(mm.getId(),m.getId()))){
                deleteModules.add(m);
            }
        });
        if(!CollectionUtils.isEmpty(deleteModules)){
            devModuleRepository.deleteAll(deleteModules);
        }

        // An existing action is kept only if the import produced an action with the same module
        // sid and id.
        List<DevAction> deleteActions = new ArrayList<>();
        devActions.forEach(a->{
            if(!actions.stream().anyMatch(aa->ObjectUtils.nullSafeEquals(aa.getDevModuleSid(),a.getDevModuleSid()) && ObjectUtils.nullSafeEquals(aa.getId(),a.getId()))){
                deleteActions.add(a);
            }
        });
        if(!CollectionUtils.isEmpty(deleteActions)){
            devActionRepository.deleteAll(deleteActions);
        }

        // Likewise, an existing condition survives only when the import produced one with the same
        // action sid and key.
        List<DevCondition> deleteConditions = new ArrayList<>();
        devConditions.forEach(c->{
            if(!conditions.stream().anyMatch(cc->ObjectUtils.nullSafeEquals(cc.getDevActionSid(),c.getDevActionSid()) && ObjectUtils.nullSafeEquals(cc.getKey(),c.getKey()))){
                deleteConditions.add(c);
            }
        });
        if(!CollectionUtils.isEmpty(deleteConditions)){
            devConditionRepository.deleteAll(deleteConditions);
        }

        return devSysSid;
    }

    /**
     * Defaults tenant id and name from the current user's context when the DTO carries neither; if
     * either is given, the entity is left unchanged.
     */
    private void populateTenantInfoFromToken(DevSys devSys, DevSysDTO dto) {
        if (StringUtils.isEmpty(dto.getTenantId()) && StringUtils.isEmpty(dto.getTenantName())) {
            devSys.setTenantId(UserUtils.getTenantId());
            devSys.setTenantName(UserUtils.getTenantName());
        }
    }

    /**
     * Packs the system, token, secret and optional delete id into one map for the notice service;
     * callers pass null for parts they are not changing, as resetAppSecret does for the system and
     * token.
     */
    @Override
    public void sync(DevSys devSys, String token, DevAppSecret devAppSecret, String deleteId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sys", devSys);
        params.put("appToken", token);
        params.put("deleteId", deleteId);
        params.put("appSecret",devAppSecret);
        sysNoticeService.syncDevAppInfo(params);
    }

    /**
     * Same as the four-argument form, with no delete id.
     */
    @Override
    public void sync(DevSys devSys, String token, DevAppSecret devAppSecret) {
        this.sync(devSys, token,devAppSecret,null);
    }



    /**
     * Generates, stores and logs a new secret. The plain text combines tenant id, system id and
     * the current time in milliseconds, so calls for one system in different milliseconds give
     * different values, and it is AES-CBC encrypted with the OTHER key.
     */
    private DevAppSecret createNewAppSecret(DevSys devSys, String oldDevAppSecret) {
        String content = String.format("%s_@#$_%s_%s", devSys.getTenantId(), devSys.getId(), System.currentTimeMillis());
        String appSecret = AES.encryptCBC(content, KeyConstant.OTHER);
        DevAppSecret devAppSecret =new DevAppSecret(devSys.getId(), appSecret);
        devAppSecretCrudService.create(devAppSecret);
        // Only a masked copy goes to the change log: characters from index 8 up to eight before
        // the end become asterisks, so a 40-character secret keeps its first and last 8
        // characters. Math.max keeps the end index no lower than the start index for short
        // secrets.
        String hiddenSecret = StrUtil.hide(appSecret,8,Math.max(8,appSecret.length()-8));
        DevAppSecret newDevAppSecret =new DevAppSecret(devSys.getId(), hiddenSecret);

            //新增一条变更日志
            changeLogService.createNewAppSecretChangeLog(new  DevAppSecret(devSys.getId(), oldDevAppSecret), newDevAppSecret, devAppSecret.getId());
        // The stored, unmasked entity is returned to the caller.
        return devAppSecret;
    }

    /**
     * Applies a DTO to an existing system, records the before and after state with the LMC
     * service, and syncs the result together with the current token and active secret.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(DevSysDTO dto) {
        DevSys devSys;
        // The sid takes precedence; the id is used only when no sid is given.
        if(dto.getSid()!=null) {
            devSys = devSysCrudService.findBySid(dto.getSid());
        } else {
            devSys = devSysCrudService.findById(dto.getId());
        }
        if(devSys==null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,dto.getSid());
        }

        // The category cannot be changed through update; any difference, including null against a
        // value, is rejected.
        if(!ObjectUtils.nullSafeEquals(dto.getCategoryId(), devSys.getCategoryId())){
            throw new BusinessException(I18nError.SYS_CATEGORY_NOT_MATCH,dto.getSid());
        }

        // A copy is taken before populateTenantInfoFromToken and devSys.update change the entity,
        // so the LMC log receives both states.
        DevSys snapShot = new DevSys();
        org.springframework.beans.BeanUtils.copyProperties(devSys,snapShot);

        populateTenantInfoFromToken(devSys, dto);
        devSysCrudService.update(devSys.update(dto));
        remoteLMCService.updateDevSysLog(snapShot,devSys);
        DevAppToken devAppToken = devAppTokenCrudService.findById(devSys.getId());
        // A missing token is synced as an empty string instead of failing.
        String appToken = null == devAppToken ? "" :devAppToken.getToken();

        List<DevAppSecret> appSecrets = devAppSecretRepository.findById(devSys.getId());
        //存在appId和holderId一样的多个appSecret，但是只有一个未设置过期时间
        DevAppSecret devAppSecret = appSecrets.stream().filter(a -> a.getExpireTime()==null ).findFirst().orElse(null);

        // When no secret is active, null is synced in its place.
        this.sync(devSys,appToken,devAppSecret);
    }

    @Override
    public DevSysVO findDevSysBySid(Long sid) {
        DevSys devSys = devSysCrudService.findBySid(sid);
        if(devSys==null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,sid);
        }

        return getDevSysVO(devSys);
    }

    /**
     * Shared by the sid and id lookups: copies the entity into a VO and adds the token, the active
     * secret and the tenant name. The token row must exist, since its result is read without a
     * null check; a missing secret or tenant only leaves that field unset.
     */
    private DevSysVO getDevSysVO(DevSys devSys) {
        DevAppToken devAppToken = devAppTokenRepository.findById(devSys.getId());

        DevSysVO devSysVO = new DevSysVO();
        BeanUtils.mergeDifferentTypeObject(devSys,devSysVO);
        devSysVO.setAppToken(devAppToken.getToken());

        List<DevAppSecret> appSecrets = devAppSecretRepository.findById(devSys.getId());
        //存在appId和holderId一样的多个appSecret，但是只有一个未设置过期时间
        appSecrets.stream().filter(a -> a.getExpireTime()==null ).findFirst().ifPresent(a -> devSysVO.setAppSecret(a.getAppSecret()));

        Tenant tenant = tenantRepository.findById(devSys.getTenantId());
        if(!Objects.isNull(tenant)){
            devSysVO.setTenantName(tenant.getName());
        }
        return devSysVO;
    }

    @Override
    public DevSysVO findDevSysById(String id) {
        DevSys devSys = devSysCrudService.findById(id);
        if(devSys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,id);
        }

        return getDevSysVO(devSys);
    }

    /**
     * Narrower than getDevSysVO: matches on both id and tenant id, and fills only the copied
     * fields and the token, with no secret or tenant name.
     */
    @Override
    public DevSysVO findDevSysByIdAndTenantId(String id,String tenantId) {
        DevSys devSys = devSysRepository.findByIdAndTenantId(id,tenantId);
        if(devSys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,id);
        }
        DevAppToken devAppToken = devAppTokenRepository.findById(devSys.getId());
        DevSysVO devSysVO = new DevSysVO();
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(devSys,devSysVO);
        devSysVO.setAppToken(devAppToken.getToken());

        return devSysVO;
    }

    /**
     * Removes a system and everything under it; the transaction rolls back every delete if any
     * step throws.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteDevSysBySid(Long sid) {
        DevSys devSys = devSysCrudService.findBySid(sid);
        if(devSys==null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,sid);
        }
        // A system that still has a row in the sys repository under the same id is refused;
        // deleteAppCascade, deleteAppCascadeDelete and deleteIntellySys call
        // sysService.deleteSysCascade before they reach this check.
        if(sysRepository.existsById(devSys.getId())){
            throw new BusinessException(I18nError.SYS_DELETE_ERROR,devSys.getId());
        }

        // Token and secrets are keyed by the system id, while the module tree below is removed by
        // the system sid.
        devAppTokenRepository.deleteById(devSys.getId());
        //直接删除
        devAppSecretRepository.deleteById(devSys.getId());

        // Conditions, actions and modules are deleted in child-to-parent order, and the system row
        // goes last.
        devConditionMapper.deleteBySysSid(devSys.getSid());
        devActionMapper.deleteBySysSid(devSys.getSid());
        devModuleMapper.deleteBySysSid(devSys.getSid());
        devSysCrudService.deleteById(sid);
        // The change log entry is built from the entity read before deletion.
        changeLogService.createChangeLog(ChangeTypeEnum.DEV_APP_DEL.getName(),devSys,ChangeTypeEnum.DEV_APP_DEL.getPrimaryKey(),devSys.getId());
    }

    /**
     * A positive tenant sid is resolved to its tenant id on the DTO before the mapper query; an
     * unknown sid leaves the DTO as it was. The mapper receives the paging arguments and its list
     * is wrapped for the response.
     */
    @Override
    public PageSerializable<DevSysVO> findDevSyses(Integer pageNum, Integer pageSize,String orderBy, DevSysDTO dto) {
        if(null!=dto.getTenantSid() && dto.getTenantSid()>0){
            Tenant tenant = tenantCrudService.findBySid(dto.getTenantSid());
            if(null!=tenant){
                dto.setTenantId(tenant.getId());
            }
        }
        List<DevSysVO> devSysVOS = devSysMapper.findDevSysList(pageNum,pageSize,orderBy,dto);

        return new PageSerializable<>(devSysVOS);
    }

    @Override
    public List<DevSysVO> findDevSyses(DevSysDTO dto) {
        return devSysMapper.findDevSyses(dto);
    }

    @Override
    public List<DevSysVO> getAllSysInfos(DevSysDTO devSysDTO) {
        // The mapper flag is the inverse of excludeBiding: excluding bindings passes false.
        return devSysMapper.findNonDevSyses(!devSysDTO.getExcludeBiding());
    }


    /**
     * Moves the listed apps to the tenant with the given sid, or detaches them when the sid is 0,
     * then syncs each app. An empty app list does nothing.
     */
    @Override
    public void updateAppToTenant(DevSysVO devSysVO){
        if(!devSysVO.getApps().isEmpty()){
            String tenantId =null;
            String tenantName =null;
            // Sid 0 leaves tenant id and name null, and those nulls are what the bulk update
            // writes.
            if(0L !=devSysVO.getTenantSid()){
                Tenant tenant = tenantCrudService.findBySid(devSysVO.getTenantSid());
                if(null == tenant){
                    throw new BusinessException(I18nError.SYS_NOT_EXISTED,devSysVO.getTenantSid());
                }
                tenantId=tenant.getId();
                tenantName=tenant.getName();
            }
            List<DevSys> devSysList = devSysMapper.findSysByIds(devSysVO.getApps());
            List<String> existedAppIds = devSysList.stream().map(DevSys::getId).collect(Collectors.toList());
            // This pass only logs apps that are missing or whose common value is not 1; the bulk
            // update below still receives the full list.
            devSysVO.getApps().forEach(s -> {
                if(!existedAppIds.contains(s)) {
                    log.error(String.format("应用%s不存在",s));
                } else {
                    DevSys sys = devSysList.stream().filter(d -> d.getId().equals(s)).findFirst().orElse(null);
                    if(sys.getCommon()==null||sys.getCommon()!=1){
                        log.error(String.format("应用%s不是普通应用，不能再归属于租户或解除与租户的关系", s));
                    }
                }
            });

            // One mapper call writes tenant and classification fields for all listed ids.
            devSysMapper.updateDevSysTenant(devSysVO.getApps(),devSysVO.getTenantSid(),tenantId,tenantName,devSysVO.getSysCategory(),devSysVO.getSysType(),devSysVO.getDevPlatform());
            //同步应用和租户的关系
            for (String appId: devSysVO.getApps()) {
                // Each app is reread, its in-memory tenant set to the new values, and synced with
                // no token or secret.
                DevSys byId = devSysCrudService.findById(appId);
                if(byId!=null){
                    byId.setTenantId(tenantId);
                    byId.setTenantName(tenantName);
                    this.sync(byId,null,null);
                }
            }
        }
    }

    /**
     * The system id must begin with the tenant id and an underscore: for tenant t1, t1_portal can
     * be bound but t2_portal cannot. Tenant id, name and remarks are then copied from the DTO, and
     * nothing is synced.
     */
    @Override
    public void bindingLandingSys(DevSysDTO devSysDTO){
        DevSys devSys = devSysCrudService.findBySid(devSysDTO.getSid());
        if(devSys == null){
            throw new BusinessException(String.format("绑定应用%s不存在",devSysDTO.getSid()));
        }

        if(!devSys.getId().startsWith(String.format("%s_",devSysDTO.getTenantId()))){
            throw new BusinessException(String.format("绑定应用%s前缀不是租户%s_,不能绑定",devSys.getId(),devSysDTO.getTenantId()));
        }

        devSys.setTenantId(devSysDTO.getTenantId());
        devSys.setTenantName(devSysDTO.getTenantName());
        devSys.setRemarks(devSysDTO.getRemarks());
        devSysCrudService.update(devSys);
    }

    /**
     * Detaches by writing empty strings, not null, to tenant id and name; unlike
     * updateAppToTenant, no sync follows.
     */
    @Override
    public void unbindLandingSys(DevSysDTO devSysDTO){
        DevSys devSys = devSysCrudService.findBySid(devSysDTO.getSid());
        if(devSys == null){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,devSysDTO.getSid());
        }

        devSys.setTenantId("");
        devSys.setTenantName("");
        devSysCrudService.update(devSys);
    }

    @Override
    public List<DevSysVO> getLandingSysInfos(DevSysDTO devSysDTO) {
        return devSysMapper.findTenantLandingSyses(devSysDTO.getTenantSid());
    }

    /**
     * Reports whether the id is taken in this environment or, when the cloud setting is 0, in a
     * remote production area. With any other cloud value only the local result counts.
     */
    @Override
    public boolean existsWithProdById(String id) {
        // 1. check in current environment
        boolean existsCurrent = devSysRepository.existsById(id);
        if (existsCurrent)
            return true;

        // 2. when cloud is 0, check in aliyun prod
        if (0 == envProperties.getCloud()) {
            boolean existsAliProd = remoteIamService.existsDevAppById(id, DeployAreaEnum.AliyunProd);
            if (existsAliProd)
                return true;
            // 3.check in azure prod
            return remoteIamService.existsDevAppById(id, DeployAreaEnum.AzureProd);
        } else {
            return false;
        }
    }



    /**
     * Accepts three keys in priority order: sid, then id, then app token. With none of them set
     * the system stays null and the not-existed error is raised; an unknown token instead fails at
     * the Assert with an IllegalArgumentException.
     */
    @Override
    public DevSysVO findDevSys(DevSysDTO dto){
        DevSys devSys = null;
        if(dto.getSid()!=null) {
            devSys = devSysCrudService.findBySid(dto.getSid());
        } else if(!StringUtils.isEmpty(dto.getId())) {
            devSys = devSysCrudService.findById(dto.getId());
        } else if(!StringUtils.isEmpty(dto.getAppToken())){
            DevAppToken devAppToken = devAppTokenRepository.findByToken(dto.getAppToken());
            Assert.notNull(devAppToken, "该应用AppToken不存在");
            devSys = devSysCrudService.findById(devAppToken.getId());
        }
        if(devSys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,dto.getId());
        }
        // The token is reloaded by system id even on the token path; this VO carries no secret or
        // tenant name.
        DevAppToken devAppToken = devAppTokenRepository.findById(devSys.getId());

        DevSysVO devSysVO = new DevSysVO();
        BeanUtils.mergeDifferentTypeObject(devSys,devSysVO);
        devSysVO.setAppToken(devAppToken.getToken());


        return devSysVO;
    }

    /**
     * Returns false without deleting anything when the app is authorized for more than one tenant,
     * or for one tenant that is not both the caller's tenant and the app's developer tenant.
     * Authorized tenants [t1] with caller t1 and developer t1 proceeds; [t1, t2] stops. With no
     * authorized tenant the purchase cleanup is skipped and deletion proceeds.
     */
    @Transactional
    @Override
    public Boolean deleteAppCascade(String appId) {
        DevSys devSys = devSysMapper.findSysWithTenantInfo(appId);

        //1.判断该应用授权的租户
        List<String> tenantIds = tenantQueryService.getTenantIdsByAppId(appId);
        if (!tenantIds.isEmpty()) {
            if (tenantIds.size() > 1) {
                return false;
            } else {
                String tenantId = tenantIds.get(0);
                // When no system row is found the developer tenant is null, so the equality check
                // fails and the single-tenant case returns false.
                String devTenantId = devSys == null ? null : devSys.getTenantId();
                if (!tenantId.equals(UserUtils.getTenantId()) || !tenantId.equals(devTenantId)){
                    log.info("应用{}授权的租户是{}与应用的开发商{}不一致，不允许删除",appId,tenantId,devTenantId);
                    return false;
                }
                log.info("应用{}授权的租户是{}与应用的开发商一致，允许删除",appId,tenantId);
                //2.删除该应用下的套餐已购数据，调用CAC
                cacService.deletePurchaseGoods(tenantId, appId);
            }
        }
        //3.删除该应用的所有商品目录包含的订阅
        gmcService.deleteGoods(appId);
        //4.删除应用和租户、用户中的关系
        sysService.deleteSysCascade(appId);
        //5.删除应用开发和根节点的关联信息
        if(devSys!=null){
            // Goods and sys links are removed even when no developer record exists; only this last
            // step needs one.
            deleteDevSysBySid(devSys.getSid());
        }
        return true;
    }

    /**
     * Read-only first step of a two-step delete: gathers the system and its authorized tenant ids
     * into a DeleteCheckDTO, the type deleteAppCascadeDelete accepts.
     */
    @Transactional
    @Override
    public DeleteCheckDTO deleteAppCascadeCheck(String appId) {
        DeleteCheckDTO deleteCheckDTO = new DeleteCheckDTO();
        DevSys devSys = devSysMapper.findSysWithTenantInfo(appId);
        List<String> tenantIds = tenantQueryService.getTenantIdsByAppId(appId);
        deleteCheckDTO.setDevSys(devSys);
        deleteCheckDTO.setTenantIds(tenantIds);
        return deleteCheckDTO;
    }

    /**
     * Second step: works only from the DTO's system and does not recheck authorized tenants or
     * remove purchases and goods as deleteAppCascade does. The caller's tenant must own the
     * system, or the Sys access check must pass for the current request's method and path and sys
     * id; otherwise the permission error is thrown. A null system returns true with no change.
     */
    @Transactional
    @Override
    public Boolean deleteAppCascadeDelete(DeleteCheckDTO deleteCheckDTO) {
        DevSys devSys = deleteCheckDTO.getDevSys();

        if(devSys!=null){
            DevSys existedDevSys = devSysRepository.findByIdAndTenantId(devSys.getId(), UserUtils.getTenantId());
            if(null ==existedDevSys && !authValidateService.checkAccessPermission("Sys", AppAuthContextHolder.getContext().getRequestInfo().getMethod(),
                    AppAuthContextHolder.getContext().getRequestInfo().getPath(),UserUtils.getSysId()) ){
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            //4.删除应用和租户、用户中的关系
            sysService.deleteSysCascade(devSys.getId());
            //5.删除应用开发和根节点的关联信息
            deleteDevSysBySid(devSys.getSid());
        }
        return true;
    }

    /**
     * Each call flips the stored visibility flag.
     */
    @Override
    public void updateDevSysVisible(Long sid) {
        DevSys devSys = devSysCrudService.findBySid(sid);
        if(devSys == null){
            throw new BusinessException(I18nError.SYS_IS_NOT_IN_DATABASE, sid);
        }
        devSys.setVisible(!devSys.isVisible());
        devSysCrudService.update(devSys);
    }



    /**
     * currentLanguage is unboxed, so it must not be null; when true the tree is converted with
     * toLanguage before it is returned.
     */
    @Override
    public DevelopApp getDevAppInfo(String sysId,Boolean currentLanguage) {
        DevelopApp developApp = getDevApp(sysId);
        if (currentLanguage) {
            developApp.toLanguage();
        }
        return developApp;
    }

    /**
     * Optionally attaches related API metadata to each node of the tree. The sids of the app and
     * of every module, action and condition go into one relation query, and each relation is
     * routed by its type to the node whose sid equals its data sid: 0 to the app, 1 to a module, 2
     * to an action, 3 to a condition.
     */
    @Override
    public DevelopApp getDevAppInfoWithApiMetadata(String sysId,Boolean currentLanguage,Boolean withApi) {
        DevelopApp developApp = getDevAppInfo(sysId, currentLanguage);

        // withApi is unboxed as well; when false the tree is returned without API metadata.
        if(withApi){
            List<Long> dataSidList = new ArrayList<>();
            dataSidList.add(developApp.getApp().getSid());
            dataSidList.addAll(developApp.getModules().stream().map(DevelopLanguage::getSid).collect(Collectors.toList()));
            developApp.getActions().forEach(a->{
                dataSidList.add(a.getSid());
                dataSidList.addAll(a.getCondition().stream().map(DevelopLanguage::getSid).collect(Collectors.toList()));
            });

            if(!dataSidList.isEmpty()) {
                List<MetadataApiRelationVO> apis = servicePermissionMapper.getRelatedMetadataApis(dataSidList);
                List<MetadataApiRelationVO> appApis = apis.stream().filter(a -> a.getType().equals(0)).collect(Collectors.toList());
                appApis.forEach(a -> {
                    MetadataApiVO metadataApiVO = new MetadataApiVO(a);
                    developApp.getApp().getApis().add(metadataApiVO);
                });

                appApis = apis.stream().filter(a -> a.getType().equals(1)).collect(Collectors.toList());
                appApis.forEach(a -> {
                    MetadataApiVO metadataApiVO = new MetadataApiVO(a);
                    // A module or action relation whose node is not in the tree is logged and
                    // dropped.
                    DevelopModule module = developApp.getModules().stream().filter(m -> m.getSid().equals(a.getDataSid())).findFirst().orElse(null);
                    if (module != null) {
                        module.getApis().add(metadataApiVO);
                    } else {
                        log.error(String.format("模组%s不存在", a.getDataSid()));
                    }
                });

                appApis = apis.stream().filter(a -> a.getType().equals(2)).collect(Collectors.toList());
                appApis.forEach(a -> {
                    MetadataApiVO metadataApiVO = new MetadataApiVO(a);
                    DevelopAction action = developApp.getActions().stream().filter(c -> c.getSid().equals(a.getDataSid())).findFirst().orElse(null);
                    if (action != null) {
                        action.getApis().add(metadataApiVO);
                    } else {
                        log.error(String.format("行为%s不存在", a.getDataSid()));
                    }
                });

                appApis = apis.stream().filter(a -> a.getType().equals(3)).collect(Collectors.toList());
                // Condition relations are searched in every action's condition list, since
                // conditions sit under actions.
                appApis.forEach(a -> {
                    MetadataApiVO metadataApiVO = new MetadataApiVO(a);
                    developApp.getActions().forEach(p -> {
                        DevelopCondition condition = p.getCondition().stream().filter(c -> c.getSid().equals(a.getDataSid())).findFirst().orElse(null);
                        if (condition != null) {
                            condition.getApis().add(metadataApiVO);
                        } else {
                            log.error(String.format("条件%s不存在", a.getDataSid()));
                        }
                    });
                });
            }
        }

        return developApp;
    }

    /**
     * Assembles the export tree from five mapper reads keyed by the system id: the system, its
     * token, modules, actions and conditions. Conditions are attached to their actions by action
     * sid, while modules stay a flat list beside the actions.
     */
    @Override
    public DevelopApp getDevApp(String sysId) {
        DevelopSys sys = devSysMapper.findSys(sysId);
        if (sys == null) {
            throw new BusinessException(I18nError.APP_NOT_EXISTED, sysId);
        }
        String appToken = devSysMapper.findAppToken(sysId);
        List<DevelopModule> modules = devSysMapper.findModule(sysId);
        List<DevelopAction> actions = devSysMapper.findAction(sysId);
        List<DevelopCondition> conditions = devSysMapper.findCondition(sysId);

        // Each non-blank condition parameter is parsed as a JSON array into typeParameter; a parse
        // failure is logged and leaves that typeParameter unset, so one bad value does not stop
        // the export.
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        conditions.forEach(c->{
            if(StringUtils.hasText(c.getParameter())){
                try {
                    c.setTypeParameter(objectMapper.readValue(c.getParameter(), List.class));
                } catch (IOException e) {
                    log.error(String.format("转换条件%s失败", c.getParameter()));
                }
            }
        });
        // Actions with no entry in the map keep whatever condition list they already had.
        Map<Long, List<DevelopCondition>> conditionMap = conditions.stream().collect(Collectors.groupingBy(DevelopCondition::getActionSid));
        actions.forEach(action -> {
            if (conditionMap.containsKey(action.getSid())) {
                action.setCondition(conditionMap.get(action.getSid()));
            }
        });
        DevelopApp app = new DevelopApp();
        app.setAppToken(appToken);
        app.setApp(sys);
        app.setModules(modules);
        app.setActions(actions);
        return app;
    }

    /**
     * Upserts an app and its modules and actions from one body without deleting anything absent
     * from it, unlike importSys. The app row is created or updated through the injected
     * DevSysService bean; modules are matched by id and app sid, and their sids are collected by
     * module id for the actions.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateSys(DevSysVO3 body) {

        DevSys devSys = devSysCrudService.findById(body.getApp().getId());
        long appSid;
        if (devSys == null) {
            appSid = devSysService.save(body.getApp());
        } else {
            appSid = devSys.getSid();
            devSysService.update(body.getApp());
        }

        HashMap<String,Long> moduleSidMap= new HashMap<>();
        List<DevModuleVO> modules = body.getModules();
        if (!CollectionUtils.isEmpty(modules)) {
            for (DevModuleVO module : modules) {
                module.setAppSid(appSid);
                DevModule devModule = devModuleCrudService.findByUnionKey(module.getId(), appSid);
                if (devModule == null) {
                    long moduleSid = devModuleService.addDevModule(module);
                    moduleSidMap.put(module.getId(),moduleSid);
                } else {
                    module.setSid(devModule.getSid());
                    devModuleService.modifyDevModule(module);
                    moduleSidMap.put(module.getId(),devModule.getSid());
                }
            }
        }


        List<DevActionVO> actions = body.getActions();
        if (!CollectionUtils.isEmpty(actions)) {
            for (DevActionVO action : actions) {
                action.setAppSid(appSid);
                // An action's module sid comes only from modules in this body; an action whose
                // module is not listed here gets a null module sid.
                action.setModuleSid(moduleSidMap.get(action.getModuleId()));
                // The parent is read from the database, so it must already be stored or appear
                // earlier in this body; if it is not found the action keeps the parent sid it
                // arrived with.
                if(StringUtils.hasText(action.getParentId())){
                    DevAction parent = devActionCrudService.findByDevModuleSidAndId(action.getModuleSid(),action.getParentId());
                    if(parent!=null){
                        action.setParentSid(parent.getSid());
                    }
                }

                // Existing actions are matched by module sid and id and updated under their stored
                // sid.
                DevAction devAction = devActionCrudService.findByDevModuleSidAndId(action.getModuleSid(), action.getId());
                if (devAction == null) {
                    devActionService.addDevAction(action);
                } else {
                    action.setSid(devAction.getSid());
                    devActionService.updateDevAction(action);
                }
            }
        }

    }

    /**
     * Rotates the app secret. The caller must belong to the system's tenant, compared ignoring
     * case, or pass the TenantSys access check for this reset endpoint with its tenant-sys pair.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void resetAppSecret(String id) {
        DevSys devSys = devSysCrudService.findById(id);
        if(devSys==null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,id);
        }
        if(!UserUtils.getTenantId().equalsIgnoreCase(devSys.getTenantId()) &&
                !authValidateService.checkAccessPermission("TenantSys","POST","/api/iam/v2/dev/app/secret/reset",String.format("%s-%s",UserUtils.getTenantId(),UserUtils.getSysId()))){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The old active secret first gets a 24-hour expiry, so clients holding it keep working
        // during the switch, and the cached enabled-secret list for this id is dropped so the next
        // getCurrentEnableSecret rebuilds it with both entries.
        String oldAppSecret = expireOldAppSecrets(id);
        RedisUtils.delete(String.format("dap:encrypt:enable:app:secret:list:%s",id));
        //生成新的secret
        DevAppSecret devAppSecret = createNewAppSecret(devSys, oldAppSecret);

        // Only the secret is synced, as a new DevAppSecret built from the stored one.
        this.sync(null,null,new DevAppSecret(devAppSecret));
    }

    /**
     * Gives the active secret (the one without an expiry) an expiry 24 hours from now and returns
     * its value, or returns an empty string when none is active. A reset at 10:00 leaves the old
     * secret valid until 10:00 the next day, and getCurrentEnableSecret lists it until then.
     */
    private String expireOldAppSecrets(String id) {
        List<DevAppSecret> appSecrets = devAppSecretRepository.findById(id);
        DevAppSecret oldDevAppSecret = appSecrets.stream().filter(a -> a.getExpireTime() == null).findFirst().orElse(null);

        if (oldDevAppSecret == null) {
            return "";
        }

        oldDevAppSecret.setExpireTime(LocalDateTime.now().plusHours(24));
        devAppSecretCrudService.update(oldDevAppSecret);
        return oldDevAppSecret.getAppSecret();
    }

    /**
     * Applies a sync payload in a fixed order. A non-empty delete id wins: the matching system is
     * deleted through the injected bean and the rest of the payload is ignored.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void syncSys(DevSysSyncVO body) {
        log.info("syncSys start, deleteId:{}, sysId:{}", body.getDeleteId(), body.getSys() == null ? null : body.getSys().getId());
        if (StringUtils.hasLength(body.getDeleteId())) {
            DevSys byId = devSysCrudService.findById(body.getDeleteId());
            if (byId != null) {
                self.deleteDevSysBySid(byId.getSid());
            }
            return;
        }
        // The system is upserted when the payload carries one with an id, after its tenant id is
        // resolved to a local tenant sid; an unknown tenant leaves the sid as sent.
        Optional.ofNullable(body.getSys()).map(DevSysDTO::getId).ifPresent(a -> {
            DevSys devSys = devSysCrudService.findById(body.getSys().getId());
            //设置租户sid
            if (StringUtils.hasText(body.getSys().getTenantId())){
                Tenant tenant = tenantCrudService.findById(body.getSys().getTenantId());
                if(null!=tenant){
                    body.getSys().setTenantSid(tenant.getSid());
                }
            }
            if (devSys == null) {
                devSysCrudService.create(new DevSys(body.getSys()));
            } else {
                devSysCrudService.update(devSys.updateWhenSync(body.getSys()));
            }
        });
        // The token is stored under the payload system's id, so a payload with a token must also
        // carry the system.
        Optional.ofNullable(body.getAppToken()).ifPresent(t -> {
            String id = body.getSys().getId();
            DevAppToken appToken = devAppTokenCrudService.findById(id);
            if (appToken == null) {
                devAppTokenCrudService.create(new DevAppToken(t, id));
            } else {
                appToken.setToken(t);
                devAppTokenCrudService.update(appToken);
            }
        });
        // An incoming secret goes through the same rotation as a local reset: the current active
        // one gets its 24-hour expiry before the new row is added.
        Optional.ofNullable(body.getAppSecret()).ifPresent(a -> {
            expireOldAppSecrets(a.getId());
            devAppSecretCrudService.create(new DevAppSecret(a));
        });

        log.info("syncSys end");
    }

    /**
     * Pushes every local system except those on the DAP platform to the sync endpoint under the
     * given base URL, one request each. An exception for one system is logged and the loop goes
     * on; for 10 systems with 2 skipped and 1 throwing, the result is all:10,success:7,skip:2.
     */
    @Override
    public String syncSysUpgrade(String input) {
        List<DevSys> all = devSysCrudService.findAll();
        int success = 0;
        int skip = 0;

        for (DevSys devSys : all) {
            if(DevPlatformEnum.DAP_PLATFORM.getValue().equals(devSys.getDevPlatform())){
                skip++;
                continue;
            }
            DevSysSyncVO devSysSyncVO = new DevSysSyncVO();
            DevSysDTO devSysDTO = new DevSysDTO();
            org.springframework.beans.BeanUtils.copyProperties(devSys,devSysDTO);
            devSysSyncVO.setSys(devSysDTO);

            // Token and secret both come from the token row here, and the secret is sent only when
            // non-empty.
            DevAppToken appToken = devAppTokenCrudService.findById(devSys.getId());
            if (appToken != null) {
                devSysSyncVO.setAppToken(appToken.getToken());
                if (!StringUtils.isEmpty(appToken.getAppSecret())) {
                    AppSecretDTO appSecretDTO = new AppSecretDTO();
                    appSecretDTO.setAppSecret(appToken.getAppSecret());
                    appSecretDTO.setId(devSys.getId());
                    devSysSyncVO.setAppSecret(appSecretDTO);
                }
            }

            try {
                // The fixed path is appended as is, so input is expected as a base URL without a
                // trailing slash.
                String url = input +"/api/iam/v2/dev/app/sync" ;
                HttpHeaders headers = new HttpHeaders();
                HttpEntity<DevSysSyncVO> request = new HttpEntity<>(devSysSyncVO, headers);
                ResponseEntity<StdData<Boolean>> responseEntity = restTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<Boolean>>() {
                });
                if (responseEntity.getStatusCodeValue() != 200) {
                    log.error("syncSysUpgrade failed,message:{}", responseEntity.getBody());
                }
                success++;
            } catch (Exception e) {
                log.error("syncSysUpgrade failed", e);
            }

        }
        return String.format("all:%s,success:%s,skip:%s",all.size(),success,skip);
    }

    /**
     * Deletes without the tenant checks or the purchase and goods cleanup of deleteAppCascade:
     * only the sys links and the local record.
     */
    @Transactional
    @Override
    public void deleteIntellySys(String appId) {
        DevSys devSys = devSysMapper.findSysWithTenantInfo(appId);
        //1.删除应用和租户、用户中的关系
        sysService.deleteSysCascade(appId);
        //2.删除应用开发和根节点的关联信息
        if(devSys!=null){
            self.deleteDevSysBySid(devSys.getSid());
        }
    }

    @Override
    public String getCurrentSecret() {
        // Reads the current request's system through the injected bean and caches its active
        // secret in Redis for 8 hours under a key built from the sys id; the value is null when no
        // secret is active.
        DevSysVO vo = devSysService.findDevSysById(UserUtils.getSysId());
        String appSecretKey =String.format("dap:encrypt:app:secret:%s",UserUtils.getSysId());
        RedisUtils.set(appSecretKey,vo.getAppSecret(), Duration.ofHours(8));
        return vo.getAppSecret();
    }

    /**
     * Lists the current system's usable secrets, newest first: the active one with a null expiry
     * and any rotated one whose expiry is still ahead. After a reset at 10:00, a call at 15:00
     * returns the new secret and the old one expiring at 10:00 next day; at 11:00 next day only
     * the new one remains.
     */
    @Override
    public List<Map<String,String>> getCurrentEnableSecret() {
        DevSys devSys = devSysCrudService.findById(UserUtils.getSysId());
        if(devSys==null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED,UserUtils.getSysId());
        }

        List<DevAppSecret> appSecrets = devAppSecretRepository.findByIdOrderByCreateDateDesc(devSys.getId());
        List<Map<String,String>> appSecretList = new ArrayList<>();
        for (DevAppSecret appSecret: appSecrets) {
            LocalDateTime expireTime = appSecret.getExpireTime();
            Map<String,String> appSecretMap = new HashMap<>();
            if(expireTime==null){
                appSecretMap.put("appSecret",appSecret.getAppSecret());
                appSecretMap.put("expireTime",null);
                appSecretList.add(appSecretMap);
            }else{
                LocalDateTime now = DateUtils.now();
                if (now.isBefore(expireTime)){
                    appSecretMap.put("appSecret",appSecret.getAppSecret());
                    appSecretMap.put("expireTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(expireTime));
                    appSecretList.add(appSecretMap);
                }
            }
        }
        // The list is cached as JSON for 8 hours under the key resetAppSecret deletes, so a reset
        // clears it.
        String appSecretKey = String.format("dap:encrypt:enable:app:secret:list:%s",UserUtils.getSysId());
        RedisUtils.set(appSecretKey,JsonUtils.objToJson(appSecretList),Duration.ofHours(8));
        return appSecretList;
    }

    /**
     * Returns the caller's tenant systems. Only when there are none, the tenant has a customer id,
     * and this deployment is not AliyunProd does it ask the configured remote area for the
     * customer's systems; the tenant found by the caller's sid must exist.
     */
    @Override
    public List<DevelopSys> getDevSysOrByCustomerCross() {
        List<DevelopSys> sysList = devSysMapper.findSysByTenantId(UserUtils.getTenantId(),null);
        if(CollectionUtils.isEmpty(sysList)){
            Tenant tenant = tenantCrudService.findBySid(UserUtils.getTenantSid());
            if(StringUtils.hasText(tenant.getCustomerId())
                    && !DeployAreaEnum.AliyunProd.toString().equals(envProperties.getDeployArea())){
                sysList = remoteIamService.getDevSysOrByCustomer(tenant.getCustomerId(),
                        DeployAreaEnum.valueOf(envProperties.getRemoteDeployArea()));
            }
        }
        return sysList;
    }

    /**
     * Resolves all tenants of a customer and returns their systems; a customer with no tenants
     * yields an empty list without a mapper call.
     */
    @Override
    public List<DevelopSys> getDevSysOrByCustomer(String customerId) {
        List<String> tenantIds = tenantRepository.findIdByCustomerId(customerId);
        if (!CollectionUtils.isEmpty(tenantIds)) {
            return devSysMapper.findSysByTenantIds(tenantIds);
        }
        return Collections.emptyList();
    }

}
