/*
 * Moves IAM grants and permissions from one app, cloud area or tenant state to another. migrateApp
 * and updateTenantAuthWithApp create app grants and authorized-user lists through cacService.
 * migratePolicy rewrites stored policy statements and condition values so that old-module actions
 * also apply to same-ID actions in new modules. syncTenantAllInfo copies a tenant's users, orgs,
 * roles, user links, grants and permissions from a source area. upgradeTenantsApps moves
 * permissions from an old app to a new one inside local tenants. Both paths translate permissions
 * through the handlePolicy overloads, which match modules and actions between two SysCascade
 * trees, and they collect skip notes in a StringBuilder returned to the caller.
 */
package com.drarenor.dap.middleware.iam.service.migration.impl;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.migration.MigrateAppVO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAppUpgradeDTO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAuthUpgradeDTO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantSyncDTO;
import com.drarenor.dap.middleware.iam.domain.org.OrgAspectVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementType;
import com.drarenor.dap.middleware.iam.domain.policy.BatchSaveTargetPolicyRequestVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleBean;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleQueryParameter;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.ConditionMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.PolicyConditionValueRepository;
import com.drarenor.dap.middleware.iam.repository.PolicyRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.migration.MigrationService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.org.impl.OrgCrudServiceImpl;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.impl.PolicyHandleServiceImpl;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.impl.SysQueryServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.impl.UserInRoleServiceImpl;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.PurchaseService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteBossIamService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.ProductTypeVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.iam.util.BatchCodeUtil;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no mutable state besides the injected services, so each public call works only on its
 * arguments and on what it reads from the stores and remote services.
 */
@Service
public class MigrationServiceImpl implements MigrationService {
    private static final Logger logger = LoggerFactory.getLogger(MigrationServiceImpl.class);

    /**
     * Pause length, in milliseconds, used by sleepMillis between remote calls and batches.
     */
    public static final long MILLIS = 1000L;
    /**
     * Fallback used as the default of the property below when the deployment does not set one.
     */
    public static final String DEFAULT_PASS_WD = "default1234";
    /**
     * Read only by syncTenantAllInfo, and only when the request carries no usable password; its
     * hash becomes the password of users that method creates.
     */
    @Value("${dap.middleware.iam.migration.default-password:" + DEFAULT_PASS_WD + "}")
    private String defaultPassWd;
    @Resource
    private CacService cacService;
    @Resource
    private PurchaseApplicationService purchaseApplicationService;
    @Resource
    private PurchaseService purchaseService;
    @Resource
    private TenantCrudService tenantCrudService;
    @Resource
    private SysInTenantCrudService sysInTenantCrudService;
    @Resource
    private SysCrudService sysCrudService;
    @Resource
    private PolicyRepository policyRepository;

    @Resource
    private ActionMapper actionMapper;

    @Resource
    private ConditionMapper conditionMapper;

    @Resource
    private PolicyCrudService policyCrudService;
    @Resource
    private PolicyConditionValueRepository policyConditionValueRepository;
    @Resource
    private PolicyConditionValueCrudService policyConditionValueCrudService;
    @Resource
    private TenantMapper tenantMapper;

    @Resource
    private RefreshCacheService refreshCacheService;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private RemoteBossIamService remoteBossIamService;
    @Autowired
    private TenantRegisterService tenantRegisterService;
    @Autowired
    private TenantAuditService tenantAuditService;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserBasicInfoQueryService userBasicInfoQueryService;
    @Autowired
    private RemoteIamService remoteIamService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private RoleQueryService roleQueryService;
    @Autowired
    private OrgQueryService orgQueryService;

    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    /**
     * Injected as the concrete implementation because syncTenantAllInfo calls deleteOrgBySid and
     * saveAll on it directly.
     */
    @Autowired
    private OrgCrudServiceImpl orgCrudService;
    @Autowired
    private OrgTypeCrudService orgTypeCrudService;

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;
    @Autowired
    private RoleCrudService roleCrudService;
    /**
     * Concrete type injected; syncTenantAllInfo uses its updateUserInRoleByUser to overwrite a
     * user's role list.
     */
    @Autowired
    private UserInRoleServiceImpl userInRoleService;
    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;

    @Autowired
    private TenantQueryService tenantQueryService;
    /**
     * Concrete type injected; both sync and upgrade paths use getSysCascadeBySid to load an app
     * with its modules, actions and conditions.
     */
    @Autowired
    private SysQueryServiceImpl sysQueryService;
    /**
     * Concrete type injected; the local handlePolicy reads effective permissions, condition values
     * and writes policies through it.
     */
    @Autowired
    private PolicyHandleServiceImpl policyHandleService;


    /**
     * For each tenant, grants the target app with the source app's expiry and can copy the source
     * app's authorized users. A tenant that already has the target grant only gets the optional
     * user copy. A tenant missing locally or lacking the source grant is skipped. The method has
     * no try around the purchase steps, so an exception there stops the remaining tenants.
     */
    @Override
    public void migrateApp(MigrateAppVO body) {
        String sourceAppId = body.getSourceAppId();
        String targetAppId = body.getTargetAppId();
        boolean doAuthUsers = body.isDoAuthUsers();
        List<String> tenantIds = body.getTenantIds();
        // A null or empty tenant list means every tenant that cacService reports as authorized for
        // the source app.
        if (CollectionUtils.isEmpty(tenantIds)) {
            tenantIds = cacService.findAuthTenant(sourceAppId);
        }

        for (String tenantId : tenantIds) {
            logger.info("开始授权租户：{}", tenantId);
            // 是否有目标应用授权
            AuthorizationVO targetCacAuth = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenantId, targetAppId);
            // The target grant is checked before the tenant record, so an already granted tenant
            // is handled even if it is absent from the local tenant table.
            if (targetCacAuth != null) {
                logger.info("租户：{}已有{}授权", tenantId, targetAppId);
                if (doAuthUsers) {
                    // Only this user copy is guarded; its failure is logged without the exception
                    // and the loop moves on to the next tenant.
                    try {
                        List<String> userIds = cacService.queryAuthUser(tenantId, sourceAppId);
                        cacService.batchAddIncremental(targetAppId, userIds, tenantId);
                    } catch (Exception e) {
                        logger.error("租户：{},授权人员失败", tenantId);
                    }
                }
                // Already granted tenants never reach purchaseAuth, so running the method twice
                // does not buy a second grant.
                continue;
            }

            Tenant tenant = tenantCrudService.findById(tenantId);
            if (tenant == null) {
                logger.info("租户不存在");
                continue;
            }

            // 来源应用是否有授权
            AuthorizationVO sourceCacAuth = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenantId, sourceAppId);
            if (sourceCacAuth == null) {
                logger.info("租户：{}没有来源应用{}授权，跳过", tenantId, sourceAppId);
                continue;
            }
            // Stays empty when doAuthUsers is false, so the grant below is created with no users
            // attached.
            List<String> userIds = new ArrayList<>();
            if (doAuthUsers) {
                //获取source Id授权用户
                userIds = cacService.queryAuthUser(tenantId, sourceAppId);
            }
            // The new grant keeps the source grant's expiry unless useStrategyExpireDate is set,
            // in which case null is passed on instead.
            LocalDateTime expiredTime = sourceCacAuth.getExpiredTime();
            if (body.isUseStrategyExpireDate()) {
                expiredTime = null;
            }

            AuthDataDO authDataDO = new AuthDataDO();
            authDataDO.setAppId(targetAppId);
            // The selling strategy sid must be non-null here, because toString is called on it for
            // every tenant that reaches this point.
            authDataDO.setStrategyCode(body.getTargetSellingStrategySid().toString());
            authDataDO.setEffectiveDateTime(LocalDateTime.now());
            authDataDO.setExpiredDateTime(expiredTime);
            authDataDO.setMemo("指定租户增加授权");
            GoodsAuthDO goodsAuthDO = new GoodsAuthDO(authDataDO, tenant, userIds);

            // 授权
            purchaseService.purchaseAuth(tenant.getId(), goodsAuthDO);

            // 加入租户应用关系表
            SysVO sysVO = new SysVO();
            sysVO.setId(targetAppId);
            // The literal second argument and the false flag are passed as they stand;
            // updateTenantAuthWithApp passes the app ID in that position instead.
            purchaseApplicationService.purchaseApplication(tenant.getId(), "virtual", sysVO, false);
        }


    }

    /**
     * 将旧模块下的行为权限（及条件值）复制到新模块下同ID的行为上
     *
     * @param body body
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void migratePolicy(MigrateAppVO body) {
        // Runs in one transaction that rolls back on any Exception, so a failure on one tenant
        // also undoes the policy updates already made for earlier tenants, and the cache is
        // cleared only after all tenants succeed.
        String targetAppId = body.getTargetAppId();
        List<String> oldModuleIds = body.getOldModuleIds(),
                newModuleIds = body.getNewModuleIds();
        boolean copyCondition = body.isDoCopyCondition();
        List<String> tenantIds = body.getTenantIds();
        List<Long> tenantSids = new ArrayList<>();

        // The target app must exist locally; a null result would fail on getSid before any tenant
        // is touched.
        Sys sys = sysCrudService.findById(targetAppId);
        long sysSid = sys.getSid();

        // 操作所有有当前应用授权的租户
        if (CollectionUtils.isEmpty(tenantIds)) {
            List<SysInTenant> bySysSid = sysInTenantCrudService.findBySysSid(sysSid);
            tenantSids.addAll(bySysSid.stream().map(BaseEntityWithPartition::getTenantSid).collect(Collectors.toList()));
        }
        // 只操作指定租户
        else {
            List<TenantSimpleVO> tenantsBasicByIds = tenantMapper.findTenantsBasicByIds(tenantIds);
            tenantSids.addAll(tenantsBasicByIds.stream().map(TenantSimpleVO::getTenantSid).collect(Collectors.toList()));
        }
        // Returning here skips the action and condition lookups and the cache refresh.
        if (tenantSids.isEmpty()) {
            logger.info("no tenant");
            return;
        }

        // 获取当前应用所有 action
        List<ActionQueryResultVO> allActions = actionMapper.findActionBySys(0L, sysSid);
        // 获取新旧模块相同actionId的 Action对应关系
        HashMap<Long, Long> oldActionSid2NewActionSid = prepareOldAction2NewAction(allActions, oldModuleIds, newModuleIds);
        // 获取新模块下新的actionSid  ModuleSid对应关系
        HashMap<Long, Long> newActionSid2NewModuleSid = prepareNewActionModuleSid(allActions, oldActionSid2NewActionSid);

        // 获取新旧条件对应关系
        HashMap<Long, Long> oldConditionSid2NewConditionSid = prepareOldCondition2NewCondition(sys, oldActionSid2NewActionSid);


        // 逐个租户操作
        for (Long tenantSid : tenantSids) {
            // Each tenant uses the same three mappings; only its own policies are read and
            // written.
            processEachTenant(tenantSid, sysSid, oldActionSid2NewActionSid, newActionSid2NewModuleSid, copyCondition, oldConditionSid2NewConditionSid);
        }

        // 清除缓存
        refreshCacheService.deletePermissionBySys(targetAppId);
    }


    /**
     * Loads the tenant's policies for the app, drops those whose statement value is null or empty,
     * then for each one extends its statement and copies its condition values; the two steps are
     * independent and both run on the same policy object.
     */
    private void processEachTenant(Long tenantSid, long sysSid,
                                   HashMap<Long, Long> oldActionSid2NewActionSid,
                                   HashMap<Long, Long> newActionSid2NewModuleSid,
                                   boolean copyCondition,
                                   HashMap<Long, Long> oldConditionSid2NewConditionSid) {
        logger.info("复制policy,tenantSid:{}", tenantSid);
        List<Policy> policyList = policyRepository.findByTenantSidAndSysSid(tenantSid, sysSid)
                .stream().filter(a -> StringUtils.hasLength(a.getStatementValue()))
                .collect(Collectors.toList());

        // 逐个policy操作
        for (Policy policy : policyList) {
            // 加入新旧 module action
            addPolicyStatement(oldActionSid2NewActionSid, newActionSid2NewModuleSid, policy);

            // 加入新条件值
            copyConditionValue(oldActionSid2NewActionSid, copyCondition, oldConditionSid2NewConditionSid, policy);
        }

    }


    /**
     * Adds, for every mapped old action in the statement, the new action with the same type, plus
     * MODULE_ALLOW for the new action's module when that action is ACTION_ALLOW; old entries are
     * kept. Example: statement {11: ACTION_ALLOW, 12: ACTION_DENY}, mapping 11→21 and 12→22, both
     * new actions in module 500, gives added {21: ACTION_ALLOW, 22: ACTION_DENY, 500:
     * MODULE_ALLOW}.
     */
    private void addPolicyStatement(HashMap<Long, Long> oldActionSid2NewActionSid,
                                    HashMap<Long, Long> newActionSid2NewModuleSid,
                                    Policy policy) {
        // Maps new action sid to the statement type copied from its old action.
        HashMap<Long, Integer> added = new HashMap<>();
        // Kept apart from added so the inner loop never treats a module entry as an action.
        HashMap<Long, Integer> addedModules = new HashMap<>();
        // Statement keys are module or action sids and values are StatementType ordinals, which is
        // why ordinal() is used in the comparisons below.
        Map<Long, Integer> statement = StatementInfo.getStatementType(policy.getStatementValue());

        // A new action already present in the statement, with any type, is not added again, so an
        // existing deny on it is not overwritten.
        for (Map.Entry<Long, Integer> entry : statement.entrySet()) {
            // 新Action加新Action
            if (oldActionSid2NewActionSid.containsKey(entry.getKey())
                    && !statement.containsKey(oldActionSid2NewActionSid.get(entry.getKey()))) {
                logger.info("sid:{},原action：{}，新action：{}", policy.getSid(), entry.getKey(), oldActionSid2NewActionSid.get(entry.getKey()));
                added.put(oldActionSid2NewActionSid.get(entry.getKey()), entry.getValue());
            }

            // Runs after every outer entry and rescans all of added; repeated puts for the same
            // module write the same value, so the result matches a single pass at the end.
            for (Map.Entry<Long, Integer> newStatement : added.entrySet()) {
                // 新Action加新Module
                if (newActionSid2NewModuleSid.containsKey(newStatement.getKey())
                        && newStatement.getValue() == StatementType.ACTION_ALLOW.ordinal()
                        && !statement.containsKey(newActionSid2NewModuleSid.get(newStatement.getKey()))) {
                    logger.info("sid:{},加了新action：{}，所以同步添加新module：{}", policy.getSid(), newStatement.getKey(), newActionSid2NewModuleSid.get(newStatement.getKey()));
                    addedModules.put(newActionSid2NewModuleSid.get(newStatement.getKey()), StatementType.MODULE_ALLOW.ordinal());
                }
            }
        }

        // Module entries are merged only after the loop, so they never enter the action checks
        // above.
        added.putAll(addedModules);

        // Policies with no mapped action are not written at all.
        if (!added.isEmpty()) {
            // Mutates the map parsed from the old value and then serializes it back, so every
            // original entry survives in the new value.
            statement.putAll(added);
            logger.info("sid:{},旧statement：{}", policy.getSid(), policy.getStatementValue());
            policy.setStatementValue(StatementInfo.getStatementValue(statement));
            logger.info("sid:{},新statement：{}", policy.getSid(), policy.getStatementValue());
            policyCrudService.update(policy);
        }
    }

    /**
     * When copying is enabled, creates one condition row per mapped old action in the policy,
     * pointing at the new action and holding only the condition entries whose sid has a new
     * counterpart; other entries are dropped.
     */
    private void copyConditionValue(HashMap<Long, Long> oldActionSid2NewActionSid,
                                    boolean copyCondition,
                                    HashMap<Long, Long> oldConditionSid2NewConditionSid,
                                    Policy policy) {
        if (!copyCondition) {
            return;
        }

        // Read once; these rows are both the copy source and the existence check used below.
        List<PolicyConditionValue> conditions = policyConditionValueRepository.findByPolicySid(policy.getSid());

        List<PolicyConditionValue> toAdd = new ArrayList<>();

        for (PolicyConditionValue aCondition : conditions) {
            if (oldActionSid2NewActionSid.containsKey(aCondition.getActionSid())) {
                PolicyConditionValue newCondition = new PolicyConditionValue();
                newCondition.setPolicySid(policy.getSid());
                newCondition.setActionSid(oldActionSid2NewActionSid.get(aCondition.getActionSid()));
                List<TargetCondition> values = TargetPolicy.getValues(aCondition.getConditionValue());
                List<TargetCondition> newValues = new ArrayList<>();

                for (TargetCondition value : values) {
                    // Condition entries without a mapping to the new action are left out, so the
                    // copied list can be shorter than the source or empty.
                    if (oldConditionSid2NewConditionSid.containsKey(value.getSid())) {
                        value.setSid(oldConditionSid2NewConditionSid.get(value.getSid()));
                        newValues.add(value);
                    }
                }

                // The row is still created when newValues is empty; it then stores the JSON of an
                // empty list.
                newCondition.setConditionValue(JsonUtils.objToJson(newValues));
                toAdd.add(newCondition);
            }
        }

        // Candidates are compared only with the rows loaded at the start of this call, not with
        // each other.
        toAdd.removeIf(newOne -> {
            if (conditions.stream().anyMatch(old -> old.getActionSid() == newOne.getActionSid())) {
                logger.info("policy:{},actionSid:{}已存在，无需添加", policy.getSid(), newOne.getActionSid());
                return true;
            } else return false;
        });

        // Called even when toAdd is empty.
        policyConditionValueCrudService.saveAll(toAdd);
    }

    /**
     * Maps each old condition sid to the sid of the new action's condition with the same key.
     * Example: old action 11 has condition 101 keyed dept; new action 21 has 201 keyed dept and
     * 202 keyed area; the result holds 101→201. When several new conditions share a key, the last
     * one put wins.
     */
    private HashMap<Long, Long> prepareOldCondition2NewCondition(Sys sys,
                                                                 HashMap<Long, Long> oldActionSid2NewActionSid) {
        HashMap<Long, Long> oldConditionSid2NewConditionSid = new HashMap<>();
        // The false flag is passed as is; conditions are then grouped by action sid so each pair
        // costs one map lookup.
        List<ConditionQueryResultVO> allConditions = conditionMapper.findConditionBySysSid(sys.getSid(), false);
        Map<Long, List<ConditionQueryResultVO>> conditionsByActionSid = allConditions.stream()
                .collect(Collectors.groupingBy(ConditionQueryResultVO::getActionSid));

        oldActionSid2NewActionSid.forEach((oldActionSid, newActionSid) -> {
            // An action with no conditions yields an empty list, so that pair adds nothing.
            List<ConditionQueryResultVO> oldConditions = conditionsByActionSid.getOrDefault(oldActionSid, Collections.emptyList());
            List<ConditionQueryResultVO> newConditions = conditionsByActionSid.getOrDefault(newActionSid, Collections.emptyList());
            for (ConditionQueryResultVO oldCondition : oldConditions) {
                for (ConditionQueryResultVO newCondition : newConditions) {
                    if (oldCondition.getKey().equals(newCondition.getKey())) {
                        oldConditionSid2NewConditionSid.put(oldCondition.getSid(), newCondition.getSid());
                    }
                }
            }
        });
        return oldConditionSid2NewConditionSid;
    }

    /**
     * Keeps the module sid of every action that appears as a value of the old-to-new map;
     * containsValue scans the map, so the cost grows with actions times mappings.
     */
    @NotNull
    private static HashMap<Long, Long> prepareNewActionModuleSid(List<ActionQueryResultVO> allActions,
                                                                 HashMap<Long, Long> oldActionSid2NewActionSid) {
        HashMap<Long, Long> newActionSid2NewModuleSid = new HashMap<>();
        for (ActionQueryResultVO aAction : allActions) {
            if (oldActionSid2NewActionSid.containsValue(aAction.getSid())) {
                newActionSid2NewModuleSid.put(aAction.getSid(), aAction.getModuleSid());
            }
        }
        return newActionSid2NewModuleSid;
    }

    /**
     * Groups all actions by action ID and, within each group, pairs every action in an old module
     * with every action in a new module. Example: ID query in old module M1 (sid 11) and new
     * module M2 (sid 21) gives 11→21. If the ID sits in several new modules, the last pair put
     * wins for that old sid.
     */
    @NotNull
    private static HashMap<Long, Long> prepareOldAction2NewAction(List<ActionQueryResultVO> allActions,
                                                                  List<String> oldModuleIds, List<String> newModuleIds) {
        HashMap<Long, Long> oldActionSid2NewActionSid = new HashMap<>();

        Map<String, List<ActionQueryResultVO>> groupByActionId = allActions.stream()
                .collect(Collectors.groupingBy(ActionQueryResultVO::getId));

        groupByActionId.forEach((id, actions) -> {
            // oldModuleIds and newModuleIds must be non-null, since contains is called on them for
            // each action.
            List<ActionQueryResultVO> oldGroup = actions.stream().filter(action -> oldModuleIds.contains(action.getModuleId())).collect(Collectors.toList());
            List<ActionQueryResultVO> newGroup = actions.stream().filter(action -> newModuleIds.contains(action.getModuleId())).collect(Collectors.toList());
            for (ActionQueryResultVO oldAction : oldGroup) {
                for (ActionQueryResultVO newAction : newGroup) {
                    // A module listed in both the old and new lists would match itself; this empty
                    // branch keeps such pairs out of the map.
                    if (oldAction.getModuleId().equals(newAction.getModuleId())) {
                        // 相同模块下有相同ActionId的action
                    } else {
                        // 不同模块下有相同的ActionId的action
                        logger.info("新旧actionSid对应关系旧模组id:{},新模组id：{},actionId:{}", oldAction.getModuleId(), newAction.getModuleId(), newAction.getId());
                        oldActionSid2NewActionSid.put(oldAction.getSid(), newAction.getSid());
                    }
                }
            }
        });
        return oldActionSid2NewActionSid;
    }

    /**
     * Expires the modules through cacService first, then clears the app's cached permissions so
     * the expiry is seen at once.
     */
    @Override
    public void expireOldModules(MigrateAppVO body) {
        cacService.expireModules(body);
        refreshCacheService.deletePermissionBySys(body.getTargetAppId());
    }

    /**
     * 升级租户，应用
     *
     * @param dto dto
     * @return 处理过程中的提示信息
     */
    @Override
    public String updateTenantAuthWithApp(TenantAuthUpgradeDTO dto) {
        // An unknown source area fails before any remote call or local change.
        DeployAreaEnum areaEnum = DeployAreaEnum.get(dto.getSourceCloudArea());
        if (areaEnum==null){
            throw new BusinessException("来源云区不存在");
        }

        List<String> tenantIds = dto.getTenantIds();
        // Each service address is resolved for the source area; calls below that take one of these
        // URIs read from the source area, and the others use the local services.
        String gmcUri = EnvUtils.getUri(CommonCode.GMC, areaEnum);
        String bossIamUri = EnvUtils.getUri(CommonCode.BOSS, areaEnum);
        String cacUri = EnvUtils.getUri(CommonCode.CAC, areaEnum);

        // The caller becomes the owner of every tenant this method registers.
        AuthoredUser authoredUser = UserUtils.getAuthoredUser();
        StringBuilder stringBuilder = new StringBuilder();

        // 1. 远程TEST区获取授权关系
        List<CacAuth> sourceCacAuthList = cacService.getTenantsAndApps(tenantIds, Collections.singletonList(dto.getAppId()), Boolean.TRUE, cacUri, dto.getUserToken());
        List<String> sourceCacTenantIds = sourceCacAuthList.stream().map(CacAuth::getTenantId).collect(Collectors.toList());
        // With no source grants the method returns this one message and changes nothing.
        if (CollectionUtils.isEmpty(sourceCacTenantIds)) {
            String msg = String.format("查询应用%s没有授权的租户；", dto.getAppId());
            logger.info(msg);
            stringBuilder.append(msg);
            return stringBuilder.toString();
        }

        // The requested IDs minus those with a source grant are only reported; tenantIds must be
        // non-null for this copy.
        List<String> requestTenantIdList = new ArrayList<>(tenantIds);
        requestTenantIdList.removeAll(sourceCacTenantIds);
        if (!CollectionUtils.isEmpty(requestTenantIdList)) {
            String msg = String.format("跳过入参的租户中%s没有%s应用的授权；", requestTenantIdList, dto.getAppId());
            logger.info(msg);
            stringBuilder.append(msg);
        }

        // 2. 判断来源如果在目标不存在，从来源区boss获取租户信息并创建；
        List<Tenant> existTenantList = tenantRepository.findByIdIn(sourceCacTenantIds);
        // On duplicate IDs the first tenant is kept; tenants registered below are added too, so
        // steps 3 and 4 find every source tenant here.
        Map<String, Tenant> existTenantMap = existTenantList.stream().collect(Collectors.toMap(Tenant::getId, x -> x, (k1, k2) -> k1));
        ArrayList<String> notExistTenantIds = new ArrayList<>(sourceCacTenantIds);
        // Leaves the source-granted tenant IDs that have no local record.
        notExistTenantIds.removeAll(existTenantList.stream().map(BaseEntityWithId::getId).collect(Collectors.toList()));
        if (!CollectionUtils.isEmpty(notExistTenantIds)) {
            logger.info("当前区不存在的租户，需要创建 notExistTenantIds:{}", notExistTenantIds);
            // 2.1. 查询租户信息
            List<TenantVO> sourceTenantVOList = remoteBossIamService.getBossTenantQueryVos(bossIamUri, dto.getUserToken(), notExistTenantIds);
            logger.info("查询测试区租户的信息 sourceTenantVOList:{}", sourceTenantVOList.stream().map(TenantVO::getId).collect(Collectors.toList()));

            // 2.2. 创建租户
            for (TenantVO tenantVO : sourceTenantVOList) {
                logger.info("开始创建租户：{}", tenantVO.getId());
                // Source-area sids are not reused: sid and sourceTenantSid are reset to 0 and the
                // owner is set to the caller before registration.
                tenantVO.setSid(0L);
                tenantVO.setOwnerUserSid(authoredUser.getSid());
                tenantVO.setSourceTenantSid(0L);
                RegisterTenantVO registerTenantVO = new RegisterTenantVO();
                registerTenantVO.setTenant(tenantVO);
                registerTenantVO.setOwnerUserId(tenantVO.getUserId());
                // After registration the tenant is read back by ID to get its local sid for the
                // audit call.
                tenantRegisterService.register(registerTenantVO, authoredUser.getSid());
                // - 查询租户表
                Tenant tenant = tenantCrudService.findById(registerTenantVO.getTenant().getId());
                // 审核租户
                TenantAuditVO tenantAuditVO = new TenantAuditVO();
                tenantAuditVO.setSid(tenant.getSid());
                // Null testTenant or eoc flags are sent to the audit as false.
                tenantAuditVO.setTestTenant(Optional.ofNullable(registerTenantVO.getTenant().getTestTenant()).orElse(false));
                tenantAuditVO.setEoc(Optional.ofNullable(registerTenantVO.getTenant().getEoc()).orElse(false));
                tenantAuditService.confirm(tenantAuditVO);

                // Registered tenants join the map used by the grant and user steps.
                existTenantMap.put(tenant.getId(), tenant);
                logger.info("完成 创建租户：{}", tenantVO.getId());
                // Pauses one second after each tenant is registered and audited.
                this.sleepMillis();
            }
        }

        // 收费应用授权
        // 【判断目标应用是否已存在，如果不存在，获取来源应用
        // 在【tools】应用授权
        List<CacAuth> currentCacAuthList = cacService.getTenantsAndApps(sourceCacTenantIds, Collections.singletonList(dto.getAppId()));
        List<String> currentCacTenantIds = currentCacAuthList.stream().map(CacAuth::getTenantId).collect(Collectors.toList());
        if (!currentCacTenantIds.isEmpty()) {
            String msg = String.format("跳过正式区租户中%s已经存在%s应用的授权;", currentCacTenantIds, dto.getAppId());
            logger.info(msg);
            stringBuilder.append(msg);
        }

        // 跳过目标环境中已存在的应用授权
        List<CacAuth> needAuthCacAuthList = sourceCacAuthList.stream().filter(x -> !currentCacTenantIds.contains(x.getTenantId())).collect(Collectors.toList());
        // Each goods record is fetched once, on the first tenant that needs it, and reused; goods
        // is refilled with the current tenant's values before every purchase.
        Goods sourceGoods = null;
        Goods goods = null;

        // 3.租户授权
        if (!CollectionUtils.isEmpty(needAuthCacAuthList)) {
            for (CacAuth cacAuth : needAuthCacAuthList) {
                // 3.1 加入租户应用关系表
                SysVO sysVO = new SysVO();
                sysVO.setIdFirst(dto.getAppId());
                purchaseApplicationService.purchaseApplication(cacAuth.getTenantId(), dto.getAppId(), sysVO, false);
                logger.info("开始授权租户：{}", cacAuth.getTenantId());

                // 3.2 授权
                Tenant tenant = existTenantMap.get(cacAuth.getTenantId());

                CacAuth cacAuthDto = new CacAuth();
                cacAuthDto.setTenantSid(tenant.getSid());
                cacAuthDto.setTenantId(tenant.getId());
                cacAuthDto.setTenantName(tenant.getName());
                // Action, authUser and sourceId are fixed values sent with every purchase.
                cacAuthDto.setAction(0);
                cacAuthDto.setAuthUser(false);
                cacAuthDto.setSourceId("API");

                // source源，保证 产品特性的正确性及灵活性
                if (sourceGoods == null) {
                    // Read from the source area's GMC so the tenant's last strategy ID can be
                    // matched against the source product.
                    sourceGoods = gmcService.getGoodsInfoForTestEnv(dto.getAppId(), gmcUri);
                }

                // 根据来源产品的策略Id，匹配收费策略
                SellingStrategyVO sourceSellingStrategy = sourceGoods.getSellingStrategys().stream()
                        .filter(x -> x.getId().toString().equals(cacAuth.getLastStrategyId()))
                        .findFirst().orElse(null);

                if (goods == null) {
                    // The overload without a URI reads the local product, whose strategies are the
                    // ones actually purchased.
                    goods = gmcService.getGoodsInfoForTestEnv(dto.getAppId());
                }
                SellingStrategyVO sellingStrategy = null;

                // Picks the local strategy with the source strategy's ID, else the first main-push
                // strategy, else the first strategy. orElse arguments run eagerly, so goods must
                // list at least one strategy even when an earlier choice matches.
                if (sourceSellingStrategy == null) {
                    // 根据主推策略
                    sellingStrategy = goods.getSellingStrategys().stream()
                            .filter(x -> Boolean.TRUE.equals(x.getMainPush()))
                            .findFirst().orElse(goods.getSellingStrategys().get(0));

                } else {
                    final SellingStrategyVO str = sourceSellingStrategy;
                    // 优先匹配来源策略，否则根据主推策略
                    sellingStrategy = goods.getSellingStrategys().stream()
                            .filter(x -> x.getId().equals(str.getId()))
                            .findFirst().orElse(goods.getSellingStrategys().stream()
                                    .filter(x -> Boolean.TRUE.equals(x.getMainPush()))
                                    .findFirst().orElse(goods.getSellingStrategys().get(0)));
                }
                // The tenant's source-area grant supplies the modules, counts, memo and dates
                // copied below.
                AuthorizationVO sourceAuth = cacService.getAuthorizationVoByTenantIdAndGoodCode(cacAuth.getTenantId(), dto.getAppId(), cacUri);
                sellingStrategy.setEnabledModules(sourceAuth.getEnabledModules());
                goods.setCategory(3);
                // The source memo, or an empty string when null, gets the upgrade note and the
                // current time in the pure datetime pattern appended.
                goods.setMemo(Optional.ofNullable(sourceAuth.getMemo()).orElse("") + " 开发平台升级授权" + LocalDateTimeUtil.format(LocalDateTime.now(), DatePattern.PURE_DATETIME_FORMATTER));
                long totalUserCount = sourceAuth.getTotalUserCount();
                // -1 表示不限制
                totalUserCount = totalUserCount == -1 ? 9999 : totalUserCount;
                goods.setTotalUsage(totalUserCount);
                goods.setTotalCount(totalUserCount);
                goods.setRemainingUsage(sourceAuth.getRemainingUsage());
                goods.setOrderNumber(1);
                goods.setEffectiveTime(sourceAuth.getEffectiveTime());
                goods.setExpiredTime(sourceAuth.getExpiredTime());
                goods.setSellingStrategy(sellingStrategy);
                // One goods entry per purchase; the same instance is reused and refilled for the
                // next tenant.
                cacAuthDto.setAuthorizations(Collections.singletonList(goods));

                // Creates or updates the local grant, then the loop pauses one second before the
                // next tenant.
                cacService.purchaseOrUpdateApp(cacAuthDto);

                logger.info("完成授权租户：{}", cacAuth.getTenantId());
                this.sleepMillis();
            }
        }

        // 4. 授权用户
        for (CacAuth cacAuth : sourceCacAuthList) {
            // Authorized users of the tenant in the source area for this app.
            List<String> sourceAuthUserIdList = cacService.queryAuthUser(cacAuth.getTenantId(), dto.getAppId(), cacUri, dto.getUserToken());
            if (CollectionUtils.isEmpty(sourceAuthUserIdList)) {
                String msg = String.format("授权用户：跳过租户%s，授权应用%s下无用户；", cacAuth.getTenantId(), dto.getAppId());
                logger.info(msg);
                stringBuilder.append(msg);
                continue;
            }

            Tenant tenant = existTenantMap.get(cacAuth.getTenantId());

            // 查询源授权用户在目标区是否存在
            List<User> userList = userRepository.findByIdIn(sourceAuthUserIdList);
            if (userList.isEmpty()) {
                String msg = String.format("授权用户：跳过租户%s，授权应用%s下的用户在正式区不存在，sourceAuthUserIdList = %s；", cacAuth.getTenantId(), dto.getAppId(), sourceAuthUserIdList);
                logger.info(msg);
                stringBuilder.append(msg);
                continue;
            }

            List<String> userIdList = userList.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
            List<String> notExistedUserIdList = new ArrayList<>(sourceAuthUserIdList);
            notExistedUserIdList.removeAll(userIdList);
            if (!notExistedUserIdList.isEmpty()) {
                String msg = String.format("授权用户：租户%s，授权应用%s下的用户在正式区不存在，跳过不存在的用户 notExistedUserIdList = %s；", cacAuth.getTenantId(), dto.getAppId(), notExistedUserIdList);
                logger.info(msg);
                stringBuilder.append(msg);
            }

            // 建立关联
            for (User user : userList) {
                // A membership row is created only when the user is not yet in the tenant;
                // requireNonNull fails fast if the tenant never made it into the map.
                boolean exists = userInTenantCrudService.existsByUnionKey(Objects.requireNonNull(tenant).getSid(), user.getSid());
                if (!exists) {
                    UserInTenant userInTenant = new UserInTenant(Objects.requireNonNull(user).getSid(), tenant.getSid());
                    userInTenantCrudService.create(userInTenant);
                }
            }

            // tools授权源授权用户
            int batchSize = 500;
            for (int i = 0; i < userIdList.size(); i += batchSize) {
                int end = Math.min(i + batchSize, userIdList.size());
                // A view of userIdList; the list is not changed while the batches are taken.
                List<String> batch = userIdList.subList(i, end);
                cacService.batchAddIncremental(dto.getAppId(), batch, cacAuth.getTenantId());
                this.sleepMillis();
            }
            this.sleepMillis();
        }
        return stringBuilder.toString();
    }

    /**
     * 同步租户全量资料：直接覆盖掉当前环境租户全量数据；（租户 组织 角色 权限 策略）
     * 整理一下流程：
     * 1）已正式环境为准，复制 云区租户单下的 所有用户到正式环境；
     * 2）复制 云区租户单下的 所有组织到正式环境（组织树清空，重新往下插）；
     * 3）复制 云区租户单下的 所有角色到正式环境；
     * 4）复制 云区租户单下的 所有用户与组织、角色的关系到正式环境；
     * 5）复制 云区租户单下的 所有应用的授权到正式环境；
     * 6）复制 云区租户单下的 所有应用的组织权限-角色权限-人员权限授权 到正式环境；
     * @param dto dto
     * @param authoredUser 当前登录用户
     * @return 处理过程中的提示信息
     */
    @Override
    public String syncTenantAllInfo(TenantSyncDTO dto, AuthoredUser authoredUser) {
        // The dto's tenant sid is optional but, if present, must equal the caller's; the tenant ID
        // must always equal the caller's. All writes below go to the caller's own tenant.
        if (dto.getTenantSid()!=null&&!Objects.equals(dto.getTenantSid(),authoredUser.getTenantSid())){
            throw new BusinessException(StrUtil.format("租户SID不一致，不允许同步资料，当前租户sid={}",authoredUser.getTenantSid()));
        }
        if (!Objects.equals(dto.getTenantId(),authoredUser.getTenantId())){
            throw new BusinessException(StrUtil.format("租户ID不一致，不允许同步资料，当前租户id={}",authoredUser.getTenantId()));
        }

        String userToken = dto.getUserToken();
        String tenantId = dto.getTenantId();
        // A null or blank password falls back to the setting dap.middleware.iam.migration.default-password
        // (DEFAULT_PASS_WD unless a deployment sets its own). It is applied only to users created here.
        String userPwd = Optional.ofNullable(dto.getPwd()).filter(StringUtils::hasText).orElse(defaultPassWd);
        // 当前区租户SID
        long tenantSid = authoredUser.getTenantSid();

        // 源租户ID
        DeployAreaEnum areaEnum = DeployAreaEnum.get(dto.getSourceCloudArea());
        if (areaEnum==null){
            throw new BusinessException(StrUtil.format("来源云区{}不存在",dto.getSourceCloudArea()));
        }
        // Resolves the caller's identity in the source area from the supplied token; only callers
        // whose remote tenant ID equals the fixed value may continue.
        AuthoredUser remoteAuthoredUser = remoteIamService.getUserInfo(userToken, areaEnum);
        if (!Objects.equals(remoteAuthoredUser.getTenantId(),"99990000")){
            throw new BusinessException(StrUtil.format("调用者{}非示例公司员工，不能使用该接口",remoteAuthoredUser.getUserId()));
        }
        String cacUri = EnvUtils.getUri(CommonCode.CAC, areaEnum);
        String iamUri = EnvUtils.getUri(CommonCode.IAM, areaEnum);


        StringBuilder stringBuilder = new StringBuilder();

        // 1. 本地用户信息 + 远程用户信息
        QueryPageVO pageVO = new QueryPageVO();
        // The same page settings serve the local, remote and later reloaded user lists.
        pageVO.setPageCount(9999L);
        UserBasicInfoResultVO userInfosList = userBasicInfoQueryService.getUserBasicInfosByTenantWithPage(tenantSid, pageVO);
        logger.info("本地用户数量={}", userInfosList.getTotalCount());

        // - 远程获取用户信息
        String integrationUserToken = remoteIamService.getUserToken(tenantId,areaEnum);
        QueryUserAllInfoVO userAllInfoVO = new QueryUserAllInfoVO();
        userAllInfoVO.setQueryPage(pageVO);
        userAllInfoVO.setType("all");
        UserBasicInfoResultVO remoteUserInfosList = remoteIamService.queryUserAllInformationWithPage(userAllInfoVO, integrationUserToken,areaEnum);
        logger.info("远程用户数量={}", remoteUserInfosList.getTotalCount());

        // - 创建缺失用户在本地
        for (UserBasicInfoVO remoteUserBasicInfo : remoteUserInfosList.getUserBasicInformation()) {
            User remoteUser = remoteUserBasicInfo.getUser();
            if (userInfosList.getUserBasicInformation().stream().noneMatch(userBasicInfoVO -> userBasicInfoVO.getUser().getId().equals(remoteUser.getId()))) {
                User user = userRepository.findById(remoteUser.getId());
                if (user==null && !remoteUser.getId().endsWith("@corp.example")){
                    user = new User();
                    BeanUtils.mergeDifferentTypeObject(remoteUser,user);
                    // New users get the hash of userPwd, changed set to false and default tenant
                    // sid 0; existing users keep their password.
                    user.setPassword(DigestUtils.sha256(userPwd));
                    user.setChanged(false);
                    user.setDefaultTenantSid(0L);
                    userCrudService.create(user);
                }
                if (user!=null){
                    UserInTenant userInTenant = new UserInTenant(user.getSid(), tenantSid);
                    userInTenantCrudService.create(userInTenant);
                }
            }
        }


        // 2. 组织 (以正式环境为准，复制 云区租户单下的 所有组织到正式环境（组织树清空，重新往下插）)
        // - 获取正式环境的组织
        OrgAspectVO orgAspectVO = new OrgAspectVO();
        // Only the default org catalog and aspect are synced; both sids must exist for this
        // tenant.
        orgAspectVO.setCatalogId("defaultOrgCatalog");
        orgAspectVO.setId("defaultOrgAspect");
        long orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, orgAspectVO.getCatalogId());
        long orgAspectSid = orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgAspectVO.getId());

        // - 组织类型
        List<OrgType> orgTypeList = orgTypeCrudService.findByTenantSid(tenantSid);


        // - 删除已有的组织
        List<OrgResultVO> orgResultList = orgQueryService.getAspect(tenantSid, orgAspectSid);
        for (OrgResultVO orgResultVO : orgResultList) {
            orgCrudService.deleteOrgBySid(orgResultVO.getSid());
        }

        // - 远程获取组织信息
        List<OrgResultVO> remoteOrgResultList = remoteIamService.getOrgAspect(orgAspectVO, integrationUserToken,areaEnum);
        List<Org> orgList = new ArrayList<>();

        for (OrgResultVO remoteOrgResult : remoteOrgResultList) {
            Org org = new Org();
            BeanUtils.mergeDifferentTypeObject(remoteOrgResult,org);

            // The remote label becomes the org ID, and the tenant and aspect sids are set to local
            // values.
            org.setId(remoteOrgResult.getLabel());
            org.setTenantSid(tenantSid);
            org.setOrgAspectSid(orgAspectSid);

            // 1. 匹配remote orgType
            Long orgTypeSid = orgTypeList.stream().filter(orgType -> Objects.equals(orgType.getUri(), remoteOrgResult.getTypeUri()))
                    .findFirst().map(BaseEntity::getSid).orElse(0L);

            org.setOrgTypeSid(orgTypeSid);

            orgList.add(org);
        }

        // saveAll is skipped when the remote aspect returned no orgs.
        if (!orgList.isEmpty()){
            orgCrudService.saveAll(orgList);
        }

        // 3. 角色 (以正式环境为准，复制 云区租户单下的 所有角色到正式环境；)
        // - 查询本地角色
        List<RoleQueryResultVO> roleInfoList = roleQueryService.getRoleQueryResultVosByType(false, tenantSid);
        logger.info("本地角色数量={}", roleInfoList.size());
        List<RoleCatalog> roleCatalogList = roleCatalogCrudService.findByTenantSid(tenantSid);
        // Fallback catalog for remote roles whose catalog ID has no local match; 0 when the tenant
        // has no default catalog.
        Long defaultRoleCatalogSid = roleCatalogList.stream().filter(x -> "defaultRoleCatalog".equals(x.getId()))
                .map(BaseEntity::getSid).findFirst().orElse(0L);

        // - 远程获取角色信息
        RoleBean roleBean = new RoleBean();
        RoleQueryParameter queryParameter = new RoleQueryParameter();
        // Only remote roles of type enabled are fetched; the same list drives the role permissions
        // in step 6.
        queryParameter.setType("enabled");
        roleBean.setQueryParameter(queryParameter);
        List<RoleQueryResultVO> remoteRoleInfoList = remoteIamService.getRoleInCatalog(roleBean, integrationUserToken,areaEnum);
        List<Role> roleList = new ArrayList<>();

        // - 比较后插入缺失角色信息
        for (RoleQueryResultVO remoteRoleInfo : remoteRoleInfoList) {
            // Roles are matched by ID; roles already present locally are not updated, and only
            // missing ones are inserted.
            if (roleInfoList.stream().noneMatch(roleInfo -> roleInfo.getId().equals(remoteRoleInfo.getId()))) {
                Role role = new Role();
                // createBy is excluded from the copy, so that field is not taken from the remote
                // role.
                org.springframework.beans.BeanUtils.copyProperties(remoteRoleInfo, role, "createBy");


                // 1. 匹配remote roleCatalog
                Long roleCatalogSid = roleCatalogList.stream().filter(roleCatalog -> Objects.equals(roleCatalog.getId(), remoteRoleInfo.getCatalogId()))
                        .findFirst().map(BaseEntity::getSid).orElse(defaultRoleCatalogSid);

                role.setRoleCatalogSid(roleCatalogSid);
                role.setTenantSid(tenantSid);
                roleList.add(role);
            }
        }

        if (!roleList.isEmpty()){
            roleCrudService.saveAll(roleList);
        }

        // 4. 用户与组织、角色的关系：以正式环境为准，复制 云区租户单下的 所有用户与组织、角色的关系到正式环境

        for (UserBasicInfoVO remoteUserBasicInfo : remoteUserInfosList.getUserBasicInformation()) {
            User remoteUser = remoteUserBasicInfo.getUser();
            User user = userRepository.findById(remoteUser.getId());
            if (user == null) {
                String msg = StrUtil.format("【绑定关系-群组、角色】跳过不存在用户={}；", remoteUser.getId());
                logger.warn(msg);
                stringBuilder.append(msg);
                continue;
            }


            // - 用户与组织绑定
            List<QueryUserInOrgResultVO> userInOrgList = remoteUserBasicInfo.getUserInOrg();
            if (!CollectionUtils.isEmpty(userInOrgList)) {
                // Org sids are taken from the remote data as is and written with the all mode for
                // this user.
                List<Long> orgSids = userInOrgList.stream().map(QueryUserInOrgResultVO::getOrgSid).collect(Collectors.toList());
                userInOrgUpdateService.updateUserInOrgByUser(tenantSid, user.getSid(), "all", orgSids);
            }

            // 用户-角色条目的覆盖更新
            List<QueryRoleResultVO> remoteRoleList = remoteUserBasicInfo.getRole();
            // The user with ID default keeps its local roles; for everyone else the role list is
            // replaced by the remote role IDs.
            if (!CollectionUtils.isEmpty(remoteRoleList) && !"default".equals(remoteUser.getId())) {
                List<String> roleIds = remoteRoleList.stream().map(QueryRoleResultVO::getId).collect(Collectors.toList());
                userInRoleService.updateUserInRoleByUser(tenantSid, user.getSid(), roleIds);
            }
        }

        // 5. 授权
        // - 授权用户：以正式环境为准；
        List<AuthorizationResultVO> authorizationList = cacService.queryAllAuthorization(tenantId);
        logger.info("本地授权应用list={}", authorizationList.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList()));

        List<AuthorizationResultVO> remoteAuthorizationList = cacService.queryAllAuthorization(tenantId, false, cacUri);
        logger.info("远程授权应用list={}", remoteAuthorizationList.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList()));

        for (AuthorizationResultVO remoteAuthorization : remoteAuthorizationList) {
            String appId = remoteAuthorization.getCode();
            if (authorizationList.stream().noneMatch(authorization -> authorization.getCode().equals(appId))) {
                String msg = StrUtil.format("【用户授权指定的应用】本地租户没有授权该应用={}, 跳过；\n", appId);
                logger.warn(msg);
                stringBuilder.append(msg);
                continue;
            }

            // Remote authorized users for the app, read with the tenant token from the source
            // area.
            List<String> remoteAuthUserIdList = cacService.queryAuthUser(tenantId, appId, cacUri, integrationUserToken);
            logger.info("tenantId={}, appId={}, 授权用户={}", tenantId, appId, remoteAuthUserIdList);

            if (CollectionUtils.isEmpty(remoteAuthUserIdList)) {
                String msg = String.format("【授权用户】跳过租户%s，授权应用%s下无用户；", tenantId, appId);
                logger.info(msg);
                stringBuilder.append(msg);
                continue;
            }

            // 查询源授权用户在目标区是否存在
            List<User> userList = userRepository.findByIdIn(remoteAuthUserIdList);
            List<String> userIdList = userList.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());

            // 建立关联
            for (User user : userList) {
                boolean exists = userInTenantCrudService.existsByUnionKey(tenantSid, user.getSid());
                if (!exists) {
                    UserInTenant userInTenant = new UserInTenant(Objects.requireNonNull(user).getSid(), tenantSid);
                    userInTenantCrudService.create(userInTenant);
                }
            }

            // tools授权源授权用户
            int batchSize = 500;
            for (int i = 0; i < userIdList.size(); i += batchSize) {
                int end = Math.min(i + batchSize, userIdList.size());
                List<String> batch = userIdList.subList(i, end);
                cacService.batchAddIncremental(appId, batch, tenantId);
                this.sleepMillis();
            }
            this.sleepMillis();
        }

        // 6. 组织权限-角色权限-人员权限授权
        List<TenantApplication> remoteTenantApplications = remoteIamService.getUserApplicationByTenant(iamUri, integrationUserToken);
        TenantApplicationDTO tenantApplicationDTO = new TenantApplicationDTO(tenantId);
        tenantApplicationDTO.setCountApiInvoke(true);
        List<TenantApplication> tenantApplications = tenantQueryService.getTenantApplicationAndPlatFormByTenant(tenantApplicationDTO);
        tenantApplications.removeIf(a -> StrUtils.isNotEmpty(a.getBundleCode()));

        List<String> tenantAppIdList = tenantApplications.stream().map(TenantApplication::getId).collect(Collectors.toList());

        // 远程适用场景
        Map<String, List<OrgRoleTreeNode>> remoteOrgRoleTrees = remoteIamService.getOrgCascadeInTenant(iamUri, integrationUserToken);
        // May be null or empty; the org step below is then skipped.
        List<OrgRoleTreeNode> remoteDefaultOrgAspect = remoteOrgRoleTrees.get("defaultOrgAspect");

        // Roles and users are reloaded after steps 1–4 so that the roles and users created here
        // have local sids for the matches below.
        List<RoleQueryResultVO> roleInfoList2 = roleQueryService.getRoleQueryResultVosByType(false, tenantSid);
        UserBasicInfoResultVO userInfosList2 = userBasicInfoQueryService.getUserBasicInfosByTenantWithPage(tenantSid, pageVO);

        for (TenantApplication remoteApplication : remoteTenantApplications) {
            if (!tenantAppIdList.contains(remoteApplication.getId())) {
                String msg = StrUtil.format("【功能权限】本地租户没有授权该应用={}， 跳过；\n", remoteApplication.getId());
                logger.warn(msg);
                stringBuilder.append(msg);
                continue;
            }

            RequestParameterVO requestParameterVO = new RequestParameterVO();
            requestParameterVO.setId(remoteApplication.getId());
            // Remote app tree with modules, actions and conditions; the local tree is loaded next,
            // and both are needed to match actions.
            SysCascade remoteSysCascade = remoteIamService.getApp(requestParameterVO, iamUri, integrationUserToken);
            if (remoteSysCascade == null) {
                String msg = StrUtil.format("【功能权限】查询远程应用信息为空={}， 跳过；\n", remoteApplication.getId());
                logger.warn(msg);
                stringBuilder.append(msg);
                continue;
            }

            SysCascade sysCascade = sysQueryService.getSysCascadeBySid(authoredUser.getTenantSid(), authoredUser.getTenantId(), 0L,
                    remoteApplication.getId(), false, true);
            if (sysCascade == null) {
                String msg = StrUtil.format("【功能权限】查询应用信息为空={}， 跳过；\n", remoteApplication.getId());
                logger.warn(msg);
                stringBuilder.append(msg);
                continue;
            }

            // 远程“适用场景” 与 本地 “适用场景” 权限并集
            if (!CollectionUtils.isEmpty(remoteDefaultOrgAspect)) {
                for (OrgRoleTreeNode remoteOrgRoleTreeNode : remoteDefaultOrgAspect) {
                    this.processOrgRoleTreeNode(remoteOrgRoleTreeNode, tenantSid, remoteSysCascade, sysCascade, iamUri, integrationUserToken, stringBuilder);
                }
            }

            // 远程 角色权限 与 本地 角色权限并集
            for (RoleQueryResultVO remoteRoleInfo : remoteRoleInfoList) {
                // The superadmin role is never synced.
                if ("superadmin".equals(remoteRoleInfo.getId())) {
                    continue;
                }
                // 本地角色
                RoleQueryResultVO roleInfo = roleInfoList2.stream().filter(x -> x.getId().equals(remoteRoleInfo.getId()))
                        .findFirst().orElse(null);
                if (roleInfo == null) {
                    String msg = StrUtil.format("【功能权限】本地角色={}为空， 跳过；\n", remoteRoleInfo.getId());
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }



                // 远程角色权限
                long remoteTargetSid = remoteRoleInfo.getSid();
                long targetSid = roleInfo.getSid();
                String type = "role";
                handlePolicy(type, remoteSysCascade, remoteTargetSid, iamUri, integrationUserToken, targetSid, tenantSid, sysCascade, stringBuilder);

            }

            // 远程 人员权限 与 本地 人员权限并集
            List<UserBasicInfoVO> remoteFilterUserList = remoteUserInfosList.getUserBasicInformation()
                    .stream().filter(x -> !x.getUser().getId().endsWith("@corp.example")).collect(Collectors.toList());
            for (UserBasicInfoVO remoteUserBasicInfo : remoteFilterUserList) {
                User remoteUser = remoteUserBasicInfo.getUser();
                // 本地用户
                UserBasicInfoVO userBasicInfo = userInfosList2.getUserBasicInformation().stream()
                        .filter(userBasicInfoVO -> userBasicInfoVO.getUser().getId().equals(remoteUser.getId()))
                        .findFirst().orElse(null);
                if (userBasicInfo == null) {
                    String msg = StrUtil.format("【用户权限】本地用户={}为空， 跳过；\n", remoteUser.getId());
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }

                long remoteTargetSid = remoteUser.getSid();
                long targetSid = userBasicInfo.getUser().getSid();
                String type = "user";
                handlePolicy(type, remoteSysCascade, remoteTargetSid, iamUri, integrationUserToken, targetSid, tenantSid, sysCascade, stringBuilder);

            }
        }

        return stringBuilder.toString();
    }

    /**
     * Within the local area, for each given tenant and each old→new app pair, adds the old app's
     * authorized users to the new app, copies org, role and user permissions from old to new
     * through the action-ID map, and can expire the old app. Problems for single items are
     * collected in the returned text; only missing tenants raise an exception.
     */
    @Override
    public String upgradeTenantsApps(TenantAppUpgradeDTO dto, AuthoredUser authoredUser) {
        List<String> tenantIds = dto.getTenantIds();
        Map<String, String> apps = dto.getApps();
        // 应用ID -> (旧行为ID -> 新行为ID)
        Map<String, Map<String, String>> actions = dto.getActions();
        Boolean expiredOldSys = dto.getExpiredOldSys();

        StringBuilder stringBuilder = new StringBuilder();

        // 获取tenant信息
        List<Tenant> tenantList = tenantRepository.findByIdIn(tenantIds);
        // Tenant IDs are checked before any change: none found, or any ID missing, raises
        // BusinessException.
        if (tenantList.isEmpty()) {
            throw new BusinessException("租户不存在, tenantIds=" + tenantIds);
        }

        List<String> ids = new ArrayList<>(tenantIds);
        ids.removeAll(tenantList.stream().map(BaseEntityWithId::getId).collect(Collectors.toList()));
        if (!CollectionUtils.isEmpty(ids)) {
            throw new BusinessException("租户不存在, tenantIds=" + ids);
        }
        Map<String, Tenant> tenantMap = tenantList.stream().collect(Collectors.toMap(Tenant::getId, x -> x, (k1, k2) -> k1));

        for (Map.Entry<String, Tenant> tenantEntry : tenantMap.entrySet()) {
            String tenantId = tenantEntry.getKey();
            Tenant tenant = tenantEntry.getValue();
            long tenantSid = tenant.getSid();
            // 本地租户信息
            // 授权应用
            TenantApplicationDTO tenantApplicationDTO = new TenantApplicationDTO(tenantId);
            tenantApplicationDTO.setCountApiInvoke(true);
            List<TenantApplication> tenantApplications = tenantQueryService.getTenantApplicationAndPlatFormByTenant(tenantApplicationDTO);
            // Apps with a bundle code are dropped, so they can act as neither old nor new app.
            tenantApplications.removeIf(a -> StrUtils.isNotEmpty(a.getBundleCode()));

            List<String> tenantAppIdList = tenantApplications.stream().map(TenantApplication::getId).collect(Collectors.toList());
            logger.info("租户[{}]授权应用list = {}", tenantId, tenantAppIdList);

            // - 组织权限
            Map<String, List<OrgRoleTreeNode>> orgRoleTrees = orgQueryService.findOrgRoleTreeByTenantSid(tenantSid);
            List<OrgRoleTreeNode> defaultOrgAspect = orgRoleTrees.get("defaultOrgAspect");
            logger.info("租户[{}] 组织数量 defaultOrgAspect.size() = {}", tenantId, defaultOrgAspect.size());

            // - 角色权限
            List<RoleQueryResultVO> roleInfoList = roleQueryService.getRoleQueryResultVosByType(false, tenantSid);
            logger.info("租户[{}] 角色数量 roleInfoList.size() = {}", tenantId, roleInfoList.size());

            // - 人员权限
            QueryPageVO pageVO = new QueryPageVO();
            pageVO.setPageCount(9999L);
            UserBasicInfoResultVO userInfosList = userBasicInfoQueryService.getUserBasicInfosByTenantWithPage(tenantSid, pageVO);
            logger.info("租户[{}] 用户数量 userInfosList.size() = {}", tenantId, userInfosList.getTotalCount());

            for (Map.Entry<String, String> appEntry : apps.entrySet()) {
                String oldAppId = appEntry.getKey();
                String newAppId = appEntry.getValue();
                // 本地授权 - 跳过没有新旧应用授权的租户
                if (!tenantAppIdList.contains(oldAppId)) {
                    String msg = StrUtil.format("租户[{}]无旧应用{}的授权，跳过；", tenantId, oldAppId);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }
                if (!tenantAppIdList.contains(newAppId)) {
                    String msg = StrUtil.format("租户[{}]无新应用{}的授权，跳过；", tenantId, newAppId);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }

                // 5.1 旧应用信息
                SysCascade oldSysCascade = sysQueryService.getSysCascadeBySid(tenantSid, tenantId, 0L,
                        oldAppId, false, true);
                if (oldSysCascade == null) {
                    String msg = StrUtil.format("【功能权限】租户[{}] 查询旧应用信息为空 oldSysCascade = {}， 跳过；", tenantId, oldAppId);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }

                // 5.2 新应用信息
                SysCascade newSysCascade = sysQueryService.getSysCascadeBySid(tenantSid, tenantId, 0L,
                        newAppId, false, true);
                if (newSysCascade == null) {
                    String msg = StrUtil.format("【功能权限】租户[{}] 查询新应用信息为空 newSysCascade = {}， 跳过；", tenantId, newAppId);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                    continue;
                }

                // 5.3 tools授权用户authUser
                List<String> authUserIdList = cacService.queryAuthUser(tenantId, oldAppId);
                logger.info("【授权用户】tenantId = {}, appId = {}, 授权用户 = {}", tenantId, oldAppId, authUserIdList);
                if (CollectionUtils.isEmpty(authUserIdList)) {
                    String msg = String.format("【授权用户】跳过租户%s，授权应用%s下无用户；", tenantId, oldAppId);
                    logger.info(msg);
                    stringBuilder.append(msg);
                } else {
                    int batchSize = 500;
                    for (int i = 0; i < authUserIdList.size(); i += batchSize) {
                        int end = Math.min(i + batchSize, authUserIdList.size());
                        List<String> batch = authUserIdList.subList(i, end);
                        cacService.batchAddIncremental(newAppId, batch, tenantId);
                        this.sleepMillis();
                    }
                }

                // 5.4 旧应用“适用场景”权限 迁移到 新应用
                if (!CollectionUtils.isEmpty(defaultOrgAspect)) {
                    for (OrgRoleTreeNode remoteOrgRoleTreeNode : defaultOrgAspect) {
                        // Recursive walk over every node of the default aspect; each org's old-app
                        // permissions are written to the new app.
                        this.processOrgRoleTreeNode(remoteOrgRoleTreeNode, tenantSid, oldSysCascade, newSysCascade, actions, stringBuilder);
                    }
                }

                // 5.5 角色权限 与 角色权限
                for (RoleQueryResultVO roleInfo : roleInfoList) {
                    // superadmin is skipped; every other role is copied, and all users are copied
                    // with no ID filter.
                    if ("superadmin".equals(roleInfo.getId())) {
                        continue;
                    }

                    long targetSid = roleInfo.getSid();
                    String type = "role";
                    handlePolicy(type, oldSysCascade, targetSid, tenantSid, newSysCascade, actions, stringBuilder);
                }

                // 5.6 旧人员权限 与 本地 人员权限
                for (UserBasicInfoVO userBasicInfo : userInfosList.getUserBasicInformation()) {

                    long targetSid = userBasicInfo.getUser().getSid();
                    String type = "user";
                    handlePolicy(type, oldSysCascade, targetSid, tenantSid, newSysCascade, actions, stringBuilder);
                }

                // expired 旧模块 expireOldSys 根据true，false决定
                if (Boolean.TRUE.equals(expiredOldSys)) {
                    ProductTypeVO productType = new ProductTypeVO(tenantId, oldAppId, BatchCodeUtil.generateBatchCode(BatchCodeUtil.API),
                            StrUtil.format("迁移多个租户下的多个应用的授权资料及作业权限，过期旧应用，操作人={}", authoredUser.getUserId()));
                    cacService.updateGoodsAndModuleExpiredDateTime(productType);
                    this.sleepMillis();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Copies one target's permissions inside the local area. It reads the effective old-app map of
     * module or action sid to allow or deny, and matches modules by module ID in the new app. It
     * matches actions by module ID plus the new action ID from actions[oldAppId][oldActionId]. It
     * writes the targets in one batchUpdate, then saves the condition values for allowed actions.
     */
    private void handlePolicy(String type, SysCascade oldSysCascade, long targetSid,
                              long tenantSid, SysCascade newSysCascade,
                              Map<String, Map<String, String>> actions, StringBuilder stringBuilder) {
        TargetPolicy getActionInput = new TargetPolicy();
        getActionInput.setTenantSid(tenantSid);
        getActionInput.setType(type);
        getActionInput.setSysSid(oldSysCascade.getApp().getSid());
        getActionInput.setTargetSid(targetSid);
        // Keys are module sids or action sids of the old app; values other than allow or deny
        // produce no target.
        Map<Long, String> oldPolicyActionActualMap = policyHandleService.getPolicyActionActual(getActionInput.getTenantSid(), getActionInput.getSysSid(),
                getActionInput.getTargetSid(), getActionInput.getType());

        BatchSaveTargetPolicyRequestVO batchSaveTargetPolicyInput = new BatchSaveTargetPolicyRequestVO();
        batchSaveTargetPolicyInput.setType(type);
        batchSaveTargetPolicyInput.setTargetSid(targetSid);
        batchSaveTargetPolicyInput.setTenantSid(tenantSid);
        batchSaveTargetPolicyInput.setSysSid(newSysCascade.getApp().getSid());
        List<TargetPolicy> targets = new ArrayList<>();
        batchSaveTargetPolicyInput.setTargets(targets);

        List<TargetPolicy> savePolicyActionConditionList = new ArrayList<>();
        // When the target has no old permissions, nothing is written for it.
        if (!oldPolicyActionActualMap.isEmpty()) {
            for (Map.Entry<Long, String> oldPolicyActionActualEntry : oldPolicyActionActualMap.entrySet()) {
                Long oldModuleOrActionSid = oldPolicyActionActualEntry.getKey();
                String oldTargetValue = oldPolicyActionActualEntry.getValue();

                TargetPolicy target = new TargetPolicy();

                // An old app with no actions skips every entry without adding a not-found message.
                List<ActionQueryResultVO> oldSysCascadeActions = oldSysCascade.getActions();
                if (CollectionUtils.isEmpty(oldSysCascadeActions)) {
                    continue;
                }

                boolean existed = false;
                for (ActionQueryResultVO oldAction : oldSysCascadeActions) {
                    // 模组功能
                    if (oldAction.getModuleSid().equals(oldModuleOrActionSid)) {
                        existed = true;
                        String moduleId = oldAction.getModuleId();

                        List<ActionQueryResultVO> sysCascadeActions = newSysCascade.getActions();
                        if (CollectionUtils.isEmpty(sysCascadeActions)) {
                            continue;
                        }
                        for (ActionQueryResultVO sysAction : sysCascadeActions) {
                            if (sysAction.getModuleId().equals(moduleId)) {
                                target.setModuleSid(sysAction.getModuleSid());

                                if ("allow".equals(oldTargetValue)) {
                                    //  允许
                                    target.setEffect(true);
                                    targets.add(target);
                                    break;
                                } else if ("deny".equals(oldTargetValue)) {
                                    // 拒绝
                                    target.setEffect(false);
                                    targets.add(target);
                                    break;
                                }
                            }
                        }

                    }
                    // 模组 行为功能
                    else if (oldAction.getSid().equals(oldModuleOrActionSid)) {
                        existed = true;
                        String moduleId = oldAction.getModuleId();
                        String oldActionId = oldAction.getId();

                        // The action map is keyed by the old app ID; a missing or empty map is
                        // reported for each old action that needs it.
                        Map<String, String> appActions = actions.get(oldSysCascade.getApp().getId());
                        if (CollectionUtils.isEmpty(appActions)) {
                            String msg = StrUtil.format("【功能权限】租户[{}] 查询应用[{}]行为映射关系为空，跳过；", tenantSid, oldSysCascade.getApp().getId());
                            logger.warn(msg);
                            stringBuilder.append(msg);
                            continue;
                        }

                        // Example: actions {oldApp: {a.query: b.query}} sends old action a.query
                        // in module M to new action b.query, which must also sit in module M.
                        String newActionId = appActions.get(oldActionId);
                        if (!StringUtils.hasText(newActionId)) {
                            String msg = StrUtil.format("【功能权限】租户[{}] 查询应用[{}]行为[{}]映射关系为空，跳过；", tenantSid, oldSysCascade.getApp().getId(), oldActionId);
                            logger.warn(msg);
                            stringBuilder.append(msg);
                            continue;
                        }

                        List<ActionQueryResultVO> sysCascadeActions = newSysCascade.getActions();
                        if (CollectionUtils.isEmpty(sysCascadeActions)) {
                            continue;
                        }
                        boolean existed2 = false;
                        for (ActionQueryResultVO sysAction : sysCascadeActions) {
                            if (!sysAction.getModuleId().equals(moduleId)) {
                                continue;
                            }
                            if (!sysAction.getId().equals(newActionId)) {
                                continue;
                            }

                            existed2 = true;

                            target.setActionSid(sysAction.getSid());
                            // 设置模组权限的同时，获取模组行为ID下的condition设置
                            if ("allow".equals(oldTargetValue)) {
                                //  允许
                                target.setEffect(true);
                                targets.add(target);

                                // 旧应用行为功能的condition
                                TargetPolicy remoteConditionInput = new TargetPolicy();
                                // The condition lookup reuses the tenant, type, app and target of
                                // the permission read, plus the old action sid.
                                BeanUtils.mergeDifferentTypeObject(getActionInput, remoteConditionInput);
                                remoteConditionInput.setActionSid(oldAction.getSid());
                                TargetPolicy oldActionInput = policyHandleService.queryConditionValue(remoteConditionInput);
                                if (oldActionInput != null) {
                                    List<TargetCondition> oldConditionValueList = oldActionInput.getConditionValue();
                                    if (!CollectionUtils.isEmpty(oldConditionValueList)) {

                                        TargetPolicy savePolicyActionCondition = new TargetPolicy();
                                        savePolicyActionCondition.setTenantSid(tenantSid);
                                        savePolicyActionCondition.setType(getActionInput.getType());
                                        savePolicyActionCondition.setTargetSid(targetSid);
                                        savePolicyActionCondition.setSysSid(newSysCascade.getApp().getSid());
                                        savePolicyActionCondition.setActionSid(sysAction.getSid());
                                        List<TargetCondition> conditionValueList = new ArrayList<>();
                                        savePolicyActionCondition.setConditionValue(conditionValueList);

                                        // 条件配置
                                        for (TargetCondition oldCondition : oldConditionValueList) {
                                            String oldCconditionKey = oldCondition.getKey();
                                            String oldConditionValue = oldCondition.getValue();

                                            List<ConditionQueryResultVO> conditionList = sysAction.getCondition();
                                            if (CollectionUtils.isEmpty(conditionList)) {
                                                continue;
                                            }

                                            for (ConditionQueryResultVO condition : conditionList) {
                                                String conditionKey = condition.getKey();
                                                // Old condition values are carried over by key: an
                                                // old entry keyed dept with value D1 becomes a new
                                                // entry built from the new action's dept definition
                                                // with value D1; keys the new action lacks are
                                                // dropped.
                                                if (oldCconditionKey.equals(conditionKey)) {
                                                    TargetCondition targetCondition = new TargetCondition();
                                                    BeanUtils.mergeDifferentTypeObject(condition, targetCondition);
                                                    targetCondition.setValue(oldConditionValue);

                                                    conditionValueList.add(targetCondition);
                                                }
                                            }
                                        }

                                        // A condition policy is queued only when at least one key
                                        // matched.
                                        if (!conditionValueList.isEmpty()){
                                            savePolicyActionConditionList.add(savePolicyActionCondition);
                                        }
                                    }
                                }

                                break;
                            } else if ("deny".equals(oldTargetValue)) {
                                // 拒绝
                                target.setEffect(false);
                                targets.add(target);
                                break;
                            }
                        }

                        if (!existed2){
                            String msg = StrUtil.format("【{}权限】租户[{}] 查找moduleId={}, oldActionId={}为空， 跳过；",type, tenantSid,moduleId, oldActionId);
                            logger.warn(msg);
                            stringBuilder.append(msg);
                        }
                    }
                }

                if (!existed) {
                    String msg = StrUtil.format("【{}权限】租户[{}] 查找module action oldModuleOrActionSid={}为空， 跳过；", type, tenantSid, oldModuleOrActionSid);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                }
            }

            // Conditions are saved only after the batch update, and only when at least one target
            // was built; each one is attached to the policy returned by savePolicy for its tenant,
            // app, target and type.
            if (!CollectionUtils.isEmpty(targets)) {
                policyHandleService.batchUpdate(batchSaveTargetPolicyInput);

                for (TargetPolicy savePolicyActionCondition : savePolicyActionConditionList) {
                    Policy policy = policyHandleService.savePolicy(savePolicyActionCondition.getTenantSid(),
                            savePolicyActionCondition.getSysSid(), savePolicyActionCondition.getTargetSid(),
                            savePolicyActionCondition.getType());
                    policyHandleService.saveConditionValue(policy.getSid(), savePolicyActionCondition);
                }
            }
        }
    }

    /**
     * 递归处理组织树节点：把节点在旧应用下的权限迁移到新应用
     */
    private void processOrgRoleTreeNode(OrgRoleTreeNode remoteOrgRoleTreeNode,
                                        long tenantSid, SysCascade remoteSysCascade,
                                        SysCascade sysCascade,
                                        Map<String, Map<String, String>> actions,
                                        StringBuilder stringBuilder) {

        // The node key is the org sid used as target; the node is handled before its children, so
        // recursion depth equals tree depth.
        long targetSid = remoteOrgRoleTreeNode.getKey();
        String type = "org";
        handlePolicy(type, remoteSysCascade, targetSid, tenantSid, sysCascade, actions, stringBuilder);

        List<OrgRoleTreeNode> children = remoteOrgRoleTreeNode.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (OrgRoleTreeNode child : children) {
                this.processOrgRoleTreeNode(child, tenantSid, remoteSysCascade, sysCascade, actions, stringBuilder);
            }
        }

    }

    /**
     * Same walk for the cross-area sync; the remote node key is used as both the remote and the
     * local target sid, so the local org must carry the same sid as the remote one.
     */
    private void processOrgRoleTreeNode(OrgRoleTreeNode remoteOrgRoleTreeNode, long tenantSid,
                                        SysCascade remoteSysCascade, SysCascade sysCascade,
                                        String iamUri, String integrationUserToken,
                                        StringBuilder stringBuilder) {
        long remoteTargetSid = remoteOrgRoleTreeNode.getKey();
        long targetSid = remoteTargetSid;
        String type = "org";
        handlePolicy(type, remoteSysCascade, remoteTargetSid, iamUri, integrationUserToken, targetSid, tenantSid, sysCascade, stringBuilder);

        List<OrgRoleTreeNode> children = remoteOrgRoleTreeNode.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (OrgRoleTreeNode child : children) {
                this.processOrgRoleTreeNode(child, tenantSid, remoteSysCascade, sysCascade, iamUri, integrationUserToken, stringBuilder);
            }
        }
    }

    /**
     * Copies one target's permissions from the source area to the local app. It reads the remote
     * effective map and remote condition values through remoteIamService, and matches modules and
     * actions by identical module ID and action ID, with no ID mapping. Writing follows the same
     * batchUpdate, then savePolicy and saveConditionValue order as the local overload.
     */
    private void handlePolicy(String type, SysCascade remoteSysCascade, long remoteTargetSid,
                              String iamUri, String integrationUserToken,
                              long targetSid, long tenantSid, SysCascade sysCascade,
                              StringBuilder stringBuilder) {
        // 远程权限
        TargetPolicy remoteGetActionInput = new TargetPolicy();
        remoteGetActionInput.setType(type);
        remoteGetActionInput.setSysSid(remoteSysCascade.getApp().getSid());
        remoteGetActionInput.setTargetSid(remoteTargetSid);
        // Keys are remote module or action sids, resolved against the remote app tree below.
        Map<Long, String> remotePolicyActionActualMap = remoteIamService.getAction(remoteGetActionInput, iamUri, integrationUserToken);

        BatchSaveTargetPolicyRequestVO batchSaveTargetPolicyInput = new BatchSaveTargetPolicyRequestVO();
        batchSaveTargetPolicyInput.setType(type);
        batchSaveTargetPolicyInput.setTargetSid(targetSid);
        batchSaveTargetPolicyInput.setTenantSid(tenantSid);
        batchSaveTargetPolicyInput.setSysSid(sysCascade.getApp().getSid());
        List<TargetPolicy> targets = new ArrayList<>();
        batchSaveTargetPolicyInput.setTargets(targets);

        List<TargetPolicy> savePolicyActionConditionList = new ArrayList<>();
        if (!remotePolicyActionActualMap.isEmpty()) {
            for (Map.Entry<Long, String> remotePolicyActionActualEntry : remotePolicyActionActualMap.entrySet()) {
                Long remoteModuleOrActionSid = remotePolicyActionActualEntry.getKey();
                String remotetargetValue = remotePolicyActionActualEntry.getValue();

                TargetPolicy target = new TargetPolicy();

                List<ActionQueryResultVO> remoteSysCascadeActions = remoteSysCascade.getActions();
                if (CollectionUtils.isEmpty(remoteSysCascadeActions)) {
                    continue;
                }

                boolean existed = false;
                for (ActionQueryResultVO remoteAction : remoteSysCascadeActions) {
                    // 模组功能
                    if (remoteAction.getModuleSid().equals(remoteModuleOrActionSid)) {
                        existed = true;
                        String moduleId = remoteAction.getModuleId();

                        List<ActionQueryResultVO> sysCascadeActions = sysCascade.getActions();
                        if (CollectionUtils.isEmpty(sysCascadeActions)) {
                            continue;
                        }
                        for (ActionQueryResultVO sysAction : sysCascadeActions) {
                            if (sysAction.getModuleId().equals(moduleId)) {
                                target.setModuleSid(sysAction.getModuleSid());

                                if ("allow".equals(remotetargetValue)) {
                                    //  允许
                                    target.setEffect(true);
                                    targets.add(target);
                                    break;
                                } else if ("deny".equals(remotetargetValue)) {
                                    // 拒绝
                                    target.setEffect(false);
                                    targets.add(target);
                                    break;
                                }
                            }
                        }

                    }
                    // 模组 行为功能
                    else if (remoteAction.getSid().equals(remoteModuleOrActionSid)) {
                        existed = true;
                        String moduleId = remoteAction.getModuleId();
                        String actionId = remoteAction.getId();

                        List<ActionQueryResultVO> sysCascadeActions = sysCascade.getActions();
                        if (CollectionUtils.isEmpty(sysCascadeActions)) {
                            continue;
                        }
                        boolean existed2 = false;
                        for (ActionQueryResultVO sysAction : sysCascadeActions) {
                            if (!sysAction.getModuleId().equals(moduleId)) {
                                continue;
                            }
                            if (!sysAction.getId().equals(actionId)) {
                                continue;
                            }

                            existed2 = true;

                            target.setActionSid(sysAction.getSid());
                            // 设置模组权限的同时，获取模组行为ID下的condition设置
                            if ("allow".equals(remotetargetValue)) {
                                //  允许
                                target.setEffect(true);
                                targets.add(target);

                                // 远程模组行为功能condition
                                TargetPolicy remoteConditionInput = new TargetPolicy();
                                BeanUtils.mergeDifferentTypeObject(remoteGetActionInput, remoteConditionInput);
                                remoteConditionInput.setActionSid(remoteAction.getSid());
                                // Remote condition values are read only for allowed actions and
                                // then matched by key against the local action's condition
                                // definitions.
                                TargetPolicy remoteActionInput = remoteIamService.getPolicyActionCondition(remoteConditionInput, iamUri, integrationUserToken);
                                if (remoteActionInput != null) {
                                    List<TargetCondition> remoteConditionValueList = remoteActionInput.getConditionValue();
                                    if (!CollectionUtils.isEmpty(remoteConditionValueList)) {

                                        TargetPolicy savePolicyActionCondition = new TargetPolicy();
                                        savePolicyActionCondition.setTenantSid(tenantSid);
                                        savePolicyActionCondition.setType(remoteGetActionInput.getType());
                                        savePolicyActionCondition.setTargetSid(targetSid);
                                        savePolicyActionCondition.setSysSid(sysCascade.getApp().getSid());
                                        savePolicyActionCondition.setActionSid(sysAction.getSid());
                                        List<TargetCondition> conditionValueList = new ArrayList<>();
                                        savePolicyActionCondition.setConditionValue(conditionValueList);

                                        // 条件配置
                                        for (TargetCondition remoteCondition : remoteConditionValueList) {
                                            String remoteCconditionKey = remoteCondition.getKey();
                                            String remoteConditionValue = remoteCondition.getValue();

                                            List<ConditionQueryResultVO> conditionList = sysAction.getCondition();
                                            if (CollectionUtils.isEmpty(conditionList)) {
                                                continue;
                                            }

                                            for (ConditionQueryResultVO condition : conditionList) {
                                                String conditionKey = condition.getKey();
                                                if (remoteCconditionKey.equals(conditionKey)) {
                                                    TargetCondition targetCondition = new TargetCondition();
                                                    BeanUtils.mergeDifferentTypeObject(condition, targetCondition);
                                                    targetCondition.setValue(remoteConditionValue);

                                                    conditionValueList.add(targetCondition);
                                                }
                                            }
                                        }

                                        if (!conditionValueList.isEmpty()){
                                            savePolicyActionConditionList.add(savePolicyActionCondition);
                                        }
                                    }
                                }
                                break;
                            } else if ("deny".equals(remotetargetValue)) {
                                // 拒绝
                                target.setEffect(false);
                                targets.add(target);
                                break;
                            }
                        }

                        if (!existed2){
                            String msg = StrUtil.format("【{}权限】查找本地moduleId={}, actionId={}为空， 跳过；\n", type, moduleId, actionId);
                            logger.warn(msg);
                            stringBuilder.append(msg);
                        }
                    }
                }

                if (!existed) {
                    String msg = StrUtil.format("【{}权限】查找本地module action remoteModuleOrActionSid={}为空， 跳过；\n", type, remoteModuleOrActionSid);
                    logger.warn(msg);
                    stringBuilder.append(msg);
                }
            }

            // The batch update must run before the conditions are saved, and neither runs when no
            // target matched.
            if (!CollectionUtils.isEmpty(targets)) {
                policyHandleService.batchUpdate(batchSaveTargetPolicyInput);

                for (TargetPolicy savePolicyActionCondition : savePolicyActionConditionList) {
                    Policy policy = policyHandleService.savePolicy(savePolicyActionCondition.getTenantSid(),
                            savePolicyActionCondition.getSysSid(), savePolicyActionCondition.getTargetSid(),
                            savePolicyActionCondition.getType());
                    policyHandleService.saveConditionValue(policy.getSid(), savePolicyActionCondition);
                }
            }
        }
    }

    /**
     * Pauses one second; if interrupted, it logs, restores the interrupt flag and returns. With
     * the flag still set, each later sleep throws at once, so the remaining pauses are skipped
     * while the work goes on.
     */
    private void sleepMillis() {
        try {
            // The logged number is a separate literal and does not follow MILLIS.
            logger.info("避免过热，休息{}s...", 1L);
            Thread.sleep(MILLIS);
        } catch (InterruptedException e) {
            logger.warn("Interrupted!", e);
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }

}
