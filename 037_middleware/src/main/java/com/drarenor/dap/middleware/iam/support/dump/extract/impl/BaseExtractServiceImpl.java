/*
 * Migrates tenants' existing authorizations from old applications onto new applications, in two
 * variants. In the first, each new product's actions are matched against a template of
 * old-application actions. For each tenant, the authorizations it holds are collected with their
 * users, the new product is re-purchased with the matching actions, and the tenant's user policies
 * for that product are removed and, if requested, rebuilt per user. In the second, each row pairs
 * an old and a new application. A still-valid old authorization, merged with any existing new one,
 * is re-purchased under the new application with renamed or added modules, and each user gets a
 * policy limited to the actions they held in the old application. Per-system steps are called
 * through the injected BaseExtractService bean rather than on this, so Spring's transactional
 * proxy can wrap each call.
 */
package com.drarenor.dap.middleware.iam.support.dump.extract.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.app.ActionInfoVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.AttachedVO;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.PolicyRepository;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleOldService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.dump.extract.BaseExtractService;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysAction;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysExcel;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysModule;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.PurchaseService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class BaseExtractServiceImpl implements BaseExtractService {


    @Autowired
    private UserMapper userMapper;

    @Autowired
    private CacService cacService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private ActionMapper actionMapper;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private PurchaseService purchaseService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private PolicyHandleOldService policyHandleOldService;

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;

    @Autowired
    private BaseExtractService baseExtractService;

    @Autowired
    private PolicyRepository policyRepository;

    @Autowired
    private AuthService authService;

    /**
     * Returns date2 when the two are equal or date1 is earlier.
     */
    public static LocalDateTime getMaxDateTime(LocalDateTime date1, LocalDateTime date2) {
        return date1.isAfter(date2) ? date1 : date2;
    }

    /**
     * 基础环境转移
     *
     * @param newSysIds  新产品列表
     * @param tenantIds  租户列表
     * @param oldSysActions 导入模板
     * @param policy     是否对用户划策略
     */
    @Override
    public void migrationAuth1(List<String> newSysIds, List<String> tenantIds, List<BaseSysExcel> oldSysActions, boolean policy) {
        // 数据校验
        excelDataCheck1(newSysIds, tenantIds, oldSysActions);

        // Every new product is resolved here, before any tenant is touched, so a missing selling
        // strategy aborts the run before anything is purchased.
        List<BaseSysAction> newSysActions = new ArrayList<>();
        // 目标应用ID
        for (String sysId : newSysIds) {
            BaseSysAction newSysAction = new BaseSysAction();
            newSysAction.setSysSid(sysCrudService.getSidById(sysId));
            newSysAction.setSysId(sysId);

            // 产品ID下 菜单-行为 列表
            List<Action> actionIds = actionMapper.findActionIdBySysId(sysId);
            // The merge function keeps the first name when an action id repeats; without it
            // Collectors.toMap would throw on the duplicate key.
            newSysAction.setActions(actionIds.stream().collect(Collectors.toMap(Action::getId, Action::getName, (k1, k2) -> k1)));

            Goods goods = gmcService.getGoodsInfoForTestEnv(sysId);
            if (goods.getSellingStrategys().isEmpty()) {
                throw new BusinessException("商品不存在销售方案：" + sysId);
            }

            // Only the first selling strategy is used; its code becomes the strategy of every
            // purchase made for this product.
            SellingStrategyVO sellingStrategyVO = goods.getSellingStrategys().get(0);
            newSysAction.setStrategyCode(sellingStrategyVO.getCode());
            newSysActions.add(newSysAction);
        }

        // 每个租户下用户执行授权
        for (String tenantId : tenantIds) {
            log.info("begin migration1 共有租户：{}， 当前执行租户：{}", tenantIds.size(), tenantId);
            // Each authorization is enriched with its user ids here, because authTenantSys1 and
            // getUserModuleMap read getUserIds from these objects.
            List<AuthorizationResultVO> oldAuths = cacService.queryAllAuthorization(tenantId);
            for (AuthorizationResultVO oldAuth : oldAuths) {
                // oldSysId -》该应用下授权用户列表
                List<String> userIds = cacService.queryAuthUser(tenantId, oldAuth.getCode());
                oldAuth.setUserIds(userIds);
            }

            // The tenant is known to exist, because excelDataCheck1 already rejected unknown
            // tenant ids.
            Tenant tenant = tenantCrudService.findById(tenantId);
            // 当前租户下所有用户
            List<User> users = userMapper.getAllUsersByTenantSid(tenant.getSid());
            // Used to restrict authorized users to those belonging to this tenant, and its size
            // becomes the purchased user count.
            List<String> userIds = users.stream().map(User::getId).collect(Collectors.toList());

            // 产品-菜单-行为模版信息
            for (BaseSysAction newSysAction : newSysActions) {
                // 返回authUserIds->新购商品拥有行为的用户ID与policyModule
                Map<String, Set<String>> userModuleMap = baseExtractService.authTenantSys1(tenant, oldAuths, users, userIds, newSysAction, oldSysActions);
                // 1.购买新应用 之前存在的策略: DELETE
                policyRepository.removeByTenantSidAndSysSidAndType(tenant.getSid(), newSysAction.getSysSid(), TargetType.user.name());

                // 2.策略规划
                if (policy && !userModuleMap.isEmpty()) {
                    // By this point the tenant's user policies for the product have already been
                    // deleted, even when the map is empty or policy is false, so those cases leave
                    // the tenant with no user policies for the product.
                    for (Map.Entry<String, Set<String>> entry : userModuleMap.entrySet()) {
                        baseExtractService.addOrUpdatePolicy1(tenant, entry.getKey(), newSysAction, entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Builds one policy for a single user, targeting each action id, and hands it to
     * updatePolicyTarget for the product. The action id is passed as both constructor arguments of
     * PolicyTargetAction.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addOrUpdatePolicy1(Tenant tenant, String userId, BaseSysAction newSysAction, Set<String> modules) {
        PolicyTargetVO policySetting = new PolicyTargetVO();

        List<PolicyTargetAction> targets = modules.stream().
                map(p -> new PolicyTargetAction(p, p)).collect(Collectors.toList());

        // 策略
        policySetting.setTargets(targets);
        policySetting.setAttachment(new AttachedVO(userId, TargetType.user.name()));

        policyHandleOldService.updatePolicyTarget(tenant.getSid(), newSysAction.getSysSid(), newSysAction.getSysId(), policySetting);
    }

    /**
     * Re-purchases one new product for one tenant, based on the old authorizations that share
     * actions with it, and returns user id to the set of action ids. Example: template rows
     * (A,a1),(A,a2),(B,a2),(C,a3), tenant authorized for A and B, and new actions {a1,a2,a4}.
     * sysActionMap becomes {A:{a1,a2}, B:{a2}} and modules a1,a2. A user in A gets {a1,a2}, and a
     * user only in B gets {a2}.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Map<String, Set<String>> authTenantSys1(Tenant tenant, List<AuthorizationResultVO> oldAuths, List<User> allUsers, List<String> userIds, BaseSysAction newSysAction, List<BaseSysExcel> oldSysActions) {
        // Codes of the tenant's authorizations; a template row counts only if its old application
        // id is among them.
        List<String> authSysIds = oldAuths.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());
        Set<String> newActionIds = newSysAction.getActions().keySet();
        // 已授权的旧应用ID -> 模板中该应用下且存在于新产品的行为列表
        Map<String, Set<String>> sysActionMap = oldSysActions.stream().filter(p -> authSysIds.contains(p.getId()) && newActionIds.contains(p.getActionId()))
                .collect(Collectors.groupingBy(BaseSysExcel::getId, Collectors.mapping(BaseSysExcel::getActionId, Collectors.toSet())));

        // Nothing purchased in this case; the caller still deletes the product's user policies
        // afterwards.
        if (sysActionMap.isEmpty()) {
            log.info("noAuthModule tenant={}, sysId={}", tenant.getId(), newSysAction.getSysId());
            return Collections.emptyMap();
        }

        Set<String> oldAuthSysIds = sysActionMap.keySet(); // 旧产品ID，符合条件
        Set<String> authActionIds = sysActionMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet());

        // Only authorizations of old applications contributing at least one action are kept; their
        // users and expiry drive the purchase.
        List<AuthorizationResultVO> oldSysAuths = oldAuths.stream().filter(p -> oldAuthSysIds.contains(p.getCode())).collect(Collectors.toList());
        // 需要重新授权的行为
        Map<String, String> modules = new HashMap<>();
        // Module names are taken from the new product's action map, not from the template.
        newSysAction.getActions().forEach((key, value) -> {
            if (authActionIds.contains(key)) {
                modules.put(key, value);
            }
        });

        // The purchase covers every user of the tenant, not just the users who receive modules.
        int totalUserCount = userIds.size();
        // Latest non-null expiry among the contributing authorizations; null when none has one.
        LocalDateTime expiredTime = oldSysAuths.stream().map(AuthorizationResultVO::getExpiredTime).filter(Objects::nonNull).max(
                LocalDateTime::compareTo).orElse(null);

        // 相对于tenant，导入用户同时获得定购的用户
        List<String> authUserIds = oldSysAuths.stream().flatMap(p -> p.getUserIds().stream()).distinct().filter(userIds::contains).collect(Collectors.toList());
        // Users from several old authorizations are de-duplicated, and users outside the tenant
        // are dropped, before being used as the purchase's user list.
        AuthDataDO authDataDO = new AuthDataDO();
        authDataDO.setAppId(newSysAction.getSysId());
        authDataDO.setStrategyCode(newSysAction.getStrategyCode());
        authDataDO.setUserNumber(totalUserCount);
        authDataDO.setEffectiveDateTime(LocalDateTime.now());
        authDataDO.setExpiredDateTime(expiredTime);
        // Memo holds the total action count plus one "oldSysId:count" entry per old application,
        // e.g. "合计(2): [A:2, B:1]". Set order is not fixed.
        Set<String> stats = sysActionMap.entrySet().stream().map(p -> p.getKey() + ":" + p.getValue().size()).collect(Collectors.toSet());
        authDataDO.setMemo("合计(" + authActionIds.size() + "): " + stats);

        log.info("auth: tenant={}, sysId={}, strategyCode={}, totalUserCount={}, expiredTime={}, modules={}, userId={}",
                tenant.getId(), newSysAction.getSysId(), newSysAction.getStrategyCode(), totalUserCount, expiredTime, modules.size(), authUserIds.size());

        // 重复购买需要先删除之前商品
        cacService.deletePurchaseGoods(tenant.getId(), newSysAction.getSysId());
        // Previous purchase of the product was deleted just before, so repeated runs replace
        // rather than add.
        GoodsAuthDO goodsAuthDO = new GoodsAuthDO(authDataDO, tenant, authUserIds);
        List<AuthorizationModuleVO> authModules = modules.entrySet().stream().map(p -> new AuthorizationModuleVO(p.getKey(), p.getValue())).collect(Collectors.toList());
        goodsAuthDO.setModules(authModules);
        purchaseService.purchaseAuth(tenant.getId(), goodsAuthDO);

        // After authorization, the new application is also registered for the tenant through
        // purchaseApplication.
        SysVO sysVO = new SysVO();
        sysVO.setId(newSysAction.getSysId());
        purchaseApplicationService.purchaseApplication(tenant.getId(),"virtual", sysVO, false);

        // Computed from the same filtered authorizations and template map used for the purchase,
        // so the policies match the purchased actions.
        return getUserModuleMap(authUserIds, oldSysAuths, sysActionMap); // 获取定购的用户与对应的行为
    }

    /**
     * 获取定购的用户与对应的行为
     *
     * @param authUserIds  该租户定购了该新应用的用户
     * @param oldSysAuths  应用产品在该租户下定购用户
     * @param sysActionMap [旧产品id->旧行为id列表]
     * @return
     */
    private Map<String, Set<String>> getUserModuleMap(List<String> authUserIds, List<AuthorizationResultVO> oldSysAuths, Map<String, Set<String>> sysActionMap) {
        // 每个用户->授权的新旧应用
        Map<String, Set<String>> userSysMap = new HashMap<>();
        // Seeding with authorized users only means users of old authorizations who are not in this
        // tenant are later ignored.
        for (String authUserId : authUserIds) {
            userSysMap.put(authUserId, new HashSet<>());
        }

        // A user can appear under several old applications; each contributing code is collected.
        for (AuthorizationResultVO oldSysAuth : oldSysAuths) {
            for (String userId : oldSysAuth.getUserIds()) {
                // 不在当前租户下的用户跳过
                Set<String> userSys = userSysMap.get(userId);
                if (userSys != null) {
                    userSys.add(oldSysAuth.getCode());
                }
            }
        }

        // Every seeded user came from at least one of these authorizations, so no user ends with
        // an empty set.
        Map<String, Set<String>> userModuleMap = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : userSysMap.entrySet()) {
            Set<String> userModules = new HashSet<>();
            for (String sys : entry.getValue()) {
                // The lookup is never null, because oldSysAuths was filtered to codes that are
                // keys of sysActionMap.
                userModules.addAll(sysActionMap.get(sys));
            }
            userModuleMap.put(entry.getKey(), userModules);
        }

        return userModuleMap;
    }

    /**
     * 导入新旧应用元数据格式校验
     *
     * @param appIds        新应用列表
     * @param tenantIds     租户列表
     * @param oldSysActions 导入模板
     */
    private void excelDataCheck1(List<String> appIds, List<String> tenantIds, List<BaseSysExcel> oldSysActions) {
        // Grouping is used only for its keys, the distinct old application ids in the template.
        Map<String, List<String>> oldAppActionIdMap = oldSysActions.stream()
                .collect(Collectors.groupingBy(BaseSysExcel::getId, Collectors.mapping(BaseSysExcel::getActionId, Collectors.toList())));

        // Missing ids are collected so one error lists all of them rather than the first.
        List<String> nullApp = new ArrayList<>();
        for (String appId : appIds) {
            Sys sys = sysCrudService.findById(appId);
            if (sys == null) {
                nullApp.add(appId);
            }
        }

        // Checks run in order new apps, tenants, old apps; each group throws on its own, so later
        // groups are not checked once one fails.
        if (!nullApp.isEmpty()) {
            throw new BusinessException("新应用不存在：" + nullApp);
        }

        List<String> nullTenant = new ArrayList<>();
        for (String tenantId : tenantIds) {
            Tenant tenant = tenantCrudService.findById(tenantId);
            if (tenant == null) {
                nullTenant.add(tenantId);
            }
        }

        if (!nullTenant.isEmpty()) {
            throw new BusinessException("租户不存在：" + nullTenant);
        }

        // nullApp is empty here, because a non-empty list already threw above, so only old
        // application ids are reported.
        for (Map.Entry<String, List<String>> entry : oldAppActionIdMap.entrySet()) {
            Sys sys = sysCrudService.findById(entry.getKey());
            if (sys == null) {
                nullApp.add(entry.getKey());
            }
        }

        if (!nullApp.isEmpty()) {
            throw new BusinessException("旧应用不存在：" + nullApp);
        }
    }

    /**
     * 云端权限互转
     *
     * @param apps      应用列表
     * @param tenantIds 租户列表
     * @param modules   导入模板
     */
    @Override
    public void migrationAuth2(List<BaseSysExcel> apps, List<String> tenantIds, List<BaseSysExcel> modules) {
        // Validation also fills each template row's module name, which authTenantSys2 later reads
        // for renamed modules.
        excelDataCheck2(apps, tenantIds, modules);

        // 封装相关应用具体信息
        List<BaseSysModule> sysModules = new ArrayList<>();
        // In this template, a row's id is the old application id and its name is the new one; both
        // sids and the new product's first selling strategy are resolved before any tenant is
        // processed.
        for (BaseSysExcel app : apps) {
            String sysId = app.getId();
            String newSysId = app.getName();
            BaseSysModule sysModule = new BaseSysModule();
            sysModule.setOldSysSid(sysCrudService.getSidById(sysId));
            sysModule.setOldSysId(sysId);
            sysModule.setSysSid(sysCrudService.getSidById(newSysId));
            sysModule.setSysId(newSysId);
            Goods goods = gmcService.getGoodsInfoForTestEnv(newSysId);
            if (goods.getSellingStrategys().isEmpty()) {
                throw new BusinessException("商品不存在销售方案：" + newSysId);
            }

            SellingStrategyVO sellingStrategyVO = goods.getSellingStrategys().get(0);
            sysModule.setStrategyCode(sellingStrategyVO.getCode());

            sysModules.add(sysModule);
        }

        // 租户授权
        for (String tenantId : tenantIds) {
            // The tenant is known to exist from excelDataCheck2.
            Tenant tenant = tenantCrudService.findById(tenantId);
            // 新旧应用
            for (BaseSysModule sysModule : sysModules) {
                log.info("begin migration2, tenantId: {}, {}->{}", tenantId, sysModule.getOldSysId(), sysModule.getSysId());
                // 同一应用在一个租户下全部用户权限授权处理（重新购买+策略划定）
                Map<String, List<BaseSysExcel>> userModuleMap = baseExtractService.authTenantSys2(tenant, sysModule, modules);
                // An empty map means no valid old authorization existed, so no policies are
                // written for this pair.
                if (!userModuleMap.isEmpty()) {
                    for (Map.Entry<String, List<BaseSysExcel>> entry : userModuleMap.entrySet()) {
                        // Users in the authorization but absent from the user table are logged and
                        // skipped; the purchase for them has already happened.
                        User user = userCrudService.findById(entry.getKey());
                        if (user == null) {
                            log.error("migration2 user {} not exists", entry.getKey());
                            continue;
                        }

                        // Permissions are evaluated against the old application, so the filter
                        // below keeps only actions the user actually held there.
                        CalcUser calcUser = new CalcUser();
                        calcUser.setTenantSid(tenant.getSid());
                        calcUser.setTenantId(tenant.getId());
                        calcUser.setUserSid(user.getSid());
                        calcUser.setUserId(user.getId());
                        calcUser.setAppSid(sysModule.getOldSysSid());
                        calcUser.setAppId(sysModule.getOldSysId());
                        // 用户在旧应用下的权限
                        UserPermissionResult userPermission = authService.getUserPermission(calcUser, null);
                        // Permission ids are compared with each row's name, the old action
                        // identifier. Rows with a null id are new actions and are granted to every
                        // user.
                        List<String> actionIds = userPermission.getPermissions().stream().map(PermissionPolicy::getId).collect(Collectors.toList());

                        // 新版本所有可分配的操作权限
                        List<BaseSysExcel> needFun = entry.getValue().stream().filter(p -> p.getId() == null || actionIds.contains(p.getName())).collect(Collectors.toList());
                        // The user's sid, not id, is passed because savePolicyStatement is keyed
                        // by sid.
                        baseExtractService.addOrUpdatePolicy2(tenant, user.getSid(), sysModule, needFun);
                    }
                }
            }
        }
    }

    /**
     * 同一应用在一个租户下全部用户权限授权处理（重新购买+策略划定）
     *
     * @param tenant
     * @param sysModule
     * @param modules
     * @return userId -> modules
     */
    @Override
    public Map<String, List<BaseSysExcel>> authTenantSys2(Tenant tenant, BaseSysModule sysModule, List<BaseSysExcel> modules) {
        // Re-purchases one new application for a tenant from its old application's authorization
        // and returns each authorized user mapped to the template rows retained.
        String tenantId = tenant.getId();
        AuthorizationResultVO oldAuth = getAuth(tenantId, sysModule.getOldSysId());
        // A missing authorization, or one whose expiry is already past, yields an empty map and no
        // purchase.
        if (oldAuth == null || LocalDateTime.now().isAfter(oldAuth.getExpiredTime())) {
            log.error("No need auth, tenant: {}, oldSysId: {}, expiredTime: {}", tenantId, sysModule.getOldSysId(),
                    oldAuth == null ? "" : oldAuth.getExpiredTime());
            return Collections.emptyMap();
        }

        AuthorizationResultVO newAuth = getAuth(tenantId, sysModule.getSysId());
        // 用户列表（原有+定购）
        List<String> authUserIds;
        int totalUserCount;
        LocalDateTime expiredTime;
        // Without an existing new authorization, the old users, count and expiry carry over
        // unchanged.
        if (newAuth == null) { // 原定购信息
            authUserIds = oldAuth.getUserIds();
            totalUserCount = oldAuth.getTotalUserCount();
            expiredTime = oldAuth.getExpiredTime();
        } else { // 合并数据
            // Merge example: old count 10 with users [u1,u2], new count 5 with [u2,u3] gives users
            // [u1,u2,u3], count max(max(10,5),3)=10, and the later of the two expiry times.
            authUserIds = Stream.concat(oldAuth.getUserIds().stream(), newAuth.getUserIds().stream()).distinct().collect(Collectors.toList());
            totalUserCount = Math.max(Math.max(oldAuth.getTotalUserCount(), newAuth.getTotalUserCount()), authUserIds.size());
            expiredTime = getMaxDateTime(oldAuth.getExpiredTime(), newAuth.getExpiredTime());
        }

        List<BaseSysExcel> validModules = new ArrayList<>(); // 所有保留行为的集合
        List<AuthorizationModuleVO> newAuthModules = new ArrayList<>(); // 指定行为权限集合
        // Only modules enabled in the old authorization and present in the template survive; other
        // old modules are dropped. The first matching template row wins.
        for (AuthorizationModuleVO enabledModule : oldAuth.getEnabledModules()) {
            Optional<BaseSysExcel> first = modules.stream().filter(p -> enabledModule.getId().equals(p.getId())).findFirst();
            if (first.isPresent()) {
                BaseSysExcel temp = first.get();
                // A row whose new action id differs from its id is treated as a rename and uses
                // the module name filled in during validation.
                if (!temp.getId().equals(temp.getActionId())) { // 变更模块名
                    newAuthModules.add(new AuthorizationModuleVO(temp.getActionId(), temp.getModuleName()));
                } else { //与之前一致
                    newAuthModules.add(new AuthorizationModuleVO(enabledModule.getId(), enabledModule.getName()));
                }
                validModules.add(temp);
            }
        }

        // 新增权限
        for (BaseSysExcel module : modules) {
            // Rows without an old id are added for every tenant, whether or not the old
            // authorization had a related module.
            if (module.getId() == null) {
                newAuthModules.add(new AuthorizationModuleVO(module.getActionId(), module.getModuleName()));
                validModules.add(module);
            }
        }

        AuthDataDO authDataDO = new AuthDataDO();
        authDataDO.setAppId(sysModule.getSysId());
        authDataDO.setStrategyCode(sysModule.getStrategyCode());
        authDataDO.setUserNumber(totalUserCount);
        authDataDO.setEffectiveDateTime(LocalDateTime.now());
        authDataDO.setExpiredDateTime(expiredTime);
        // Memo records module count, old and new user counts and the merged user count.
        authDataDO.setMemo("modules: " + newAuthModules.size() + ", oldUsers: " + oldAuth.getUserIds().size() + ", newUsers: " +
                (newAuth == null ? 0 : newAuth.getUserIds().size()) + ", users: " + authUserIds.size());

        // Unlike the first variant, no earlier purchase is deleted first; the merged data is sent
        // directly.
        GoodsAuthDO goodsAuthDO = new GoodsAuthDO(authDataDO, tenant, authUserIds);
        goodsAuthDO.setModules(newAuthModules);
        // 产品购买权限分配
        purchaseService.purchaseAuth(tenant.getId(), goodsAuthDO);

        SysVO sysVO = new SysVO();
        sysVO.setId(sysModule.getSysId());
        purchaseApplicationService.purchaseApplication(tenant.getId(),"virtual", sysVO, false);

        Map<String, List<BaseSysExcel>> userModuleMap = new HashMap<>();
        // Every user maps to the same list instance; callers filter it into new lists, and
        // modifying one value would change all.
        authUserIds.forEach(p -> userModuleMap.put(p, validModules));

        return userModuleMap;
    }

    /**
     * Builds one policy whose targets pair each row's new action id with its new action name, and
     * saves it as a user-type statement on the new application for the given user sid.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addOrUpdatePolicy2(Tenant tenant, long userSid, BaseSysModule sysModule, List<BaseSysExcel> moduleActions) {
        PolicyTargetVO policySetting = new PolicyTargetVO();

        List<PolicyTargetAction> targets = moduleActions.stream().
                map(p -> new PolicyTargetAction(p.getActionId(), p.getActionName())).collect(Collectors.toList());

        // 策略
        policySetting.setTargets(targets);

        policyHandleOldService.savePolicyStatement(tenant.getSid(), sysModule.getSysSid(), userSid, TargetType.user.name(), policySetting, 1);
    }

    // 获取指定租户，指定应用的授权数据与用户
    private AuthorizationResultVO getAuth(String tenantId, String sysId) {
        // Returns the tenant's authorization for one application with its user ids filled in, or
        // null when none exists.
        AuthorizationResultVO oldAuth = cacService.queryAllAuthorization(tenantId, sysId);
        if (oldAuth != null) {
            List<String> oldUserIds = cacService.queryAuthUser(tenantId, oldAuth.getCode());
            oldAuth.setUserIds(oldUserIds);
            return oldAuth;
        }

        return null;
    }

    /**
     * 导入新旧应用元数据格式校验
     *
     * @param apps      应用列表（id旧应用 name新应用）
     * @param tenantIds 租户id列表
     * @param modules   导入模板
     */
    private void excelDataCheck2(List<BaseSysExcel> apps, List<String> tenantIds, List<BaseSysExcel> modules) {
        // Fails fast on the first unknown application. For each pair, every template row is
        // checked against both the old and the new application.
        for (BaseSysExcel app : apps) {
            Sys oldSys = sysCrudService.findById(app.getId());
            if (oldSys == null) {
                throw new BusinessException("旧应用不存在：" + app.getId());
            }

            // Rows with a null id are new actions and have no old counterpart to check.
            for (BaseSysExcel module : modules) {
                if (module.getId() != null) {
                    checkModule(oldSys, module.getId(), module.getName(), module);
                }
            }

            Sys sys = sysCrudService.findById(app.getName());
            if (sys == null) {
                throw new BusinessException("新应用不存在：" + app.getName());
            }

            // This second check runs after the old-application check and also sets the row's
            // module name, so the name left in the row comes from the new application's lookup.
            for (BaseSysExcel module : modules) {
                checkModule(sys, module.getActionId(), module.getActionName(), module);
            }
        }

        // Unlike applications, all missing tenant ids are collected and reported together.
        List<String> nullTenant = new ArrayList<>();
        for (String tenantId : tenantIds) {
            Tenant tenant = tenantCrudService.findById(tenantId);
            if (tenant == null) {
                nullTenant.add(tenantId);
            }
        }

        if (!nullTenant.isEmpty()) {
            throw new BusinessException("租户不存在：" + nullTenant);
        }
    }

    /**
     * 1.指定产品下行为是否存在
     * 2.回填模板的模块名称
     *
     * @param sys      产品
     * @param moduleId 行为ID
     * @param actionId 行为识别标识
     * @param module   模板
     */
    private void checkModule(Sys sys, String moduleId, String actionId, BaseSysExcel module) {
        // Looks up the action by module id and action identifier within the application's sid. A
        // miss throws and aborts the whole migration before any purchase.
        ActionInfoVO action = actionMapper.findActionIdBySysSid(sys.getSid(), moduleId, actionId);
        if (action == null) {
            throw new BusinessException(String.format("应用[%s]模组[%s]行为[%s]不存在", sys.getId(), moduleId, actionId));
        }

        // 回填模块名称
        module.setModuleName(action.getModuleName());
    }
}
