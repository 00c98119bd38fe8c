/*
 * Backs RamService with local RAM tables when the v1 RAM setting is active. Access checks build an
 * AccessUser from the current request and hand it to the policy handler. Route registration links
 * API routes to a function policy or to the app's anonymous "None" policy, reuses or soft-deletes
 * existing links, and drops the affected Redis keys. A tenant/goods grant can be attached to or
 * detached from the NoAuthUser policy. An upgrade copies routes, grants, policies and both link
 * tables from another cloud area's RAM service in a fixed order, pausing between steps.
 */
package com.drarenor.dap.middleware.iam.support.ram.impl;

import com.drarenor.dap.middle.ram.domain.enums.PolicyCategory;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.domain.vo.GrantPolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyRouteVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantCond;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantPolicyCond;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyCond;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyRouteCond;
import com.drarenor.dap.middle.ram.domain.vo.condition.RouteCond;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.entity.GrantPolicy;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middle.ram.mapper.RamGrantMapper;
import com.drarenor.dap.middle.ram.mapper.RamGrantPolicyMapper;
import com.drarenor.dap.middle.ram.mapper.RamPolicyMapper;
import com.drarenor.dap.middle.ram.mapper.RamRouteMapper;
import com.drarenor.dap.middle.ram.service.base.RamGrantCrudService;
import com.drarenor.dap.middle.ram.service.base.RamGrantPolicyCrudService;
import com.drarenor.dap.middle.ram.service.base.RamPolicyCrudService;
import com.drarenor.dap.middle.ram.service.base.RamPolicyRouteCrudService;
import com.drarenor.dap.middle.ram.service.base.RamRouteCrudService;
import com.drarenor.dap.middle.ram.service.core.RamCacheService;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.cache.CacheKeyBuilder;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.util.WebUtils;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.RamPolicyRouteVO;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GroundNoAuthUserVO;
import com.drarenor.dap.middleware.iam.mapper.RamMapper;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteRamUpgradeService;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Primary
@ConditionalOnProperty(prefix = "dap.middleware.ram", value = "version", havingValue = "v1")
@Service
public class RamJarServiceImpl implements RamService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RamJarServiceImpl.class);

    /**
     * Passed as is to RedisUtils.delete as the last step of upgradeCloudAreaPolicy.
     */
    public static final String IAM_RAM_POLICY = "iam:ram:*";

    /**
     * Pause after each of the five sync steps, so an upgrade takes at least 15 seconds beyond its
     * own work.
     */
    public static final long MILLIS = 3000L;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RamMapper ramMapper;

    /**
     * Shared by both processAuth overloads, which only build its input and return or unwrap its
     * result.
     */
    @Autowired(required = false)
    private AuthPolicyHandler authCheckHandler;

    @Autowired(required = false)
    private RamCacheService ramCacheService;

    @Autowired(required = false)
    private RamCoreService ramCoreService;

    @Autowired(required = false)
    private RamGrantMapper ramGrantMapper;

    @Autowired(required = false)
    private RamGrantCrudService ramGrantCrudService;

    @Autowired(required = false)
    private RamGrantPolicyCrudService ramGrantPolicyCrudService;

    @Autowired(required = false)
    private RamPolicyCrudService ramPolicyCrudService;

    @Autowired(required = false)
    private RamPolicyRouteCrudService ramPolicyRouteCrudService;

    @Autowired(required = false)
    private RamRouteCrudService ramRouteCrudService;

    @Autowired
    private RemoteRamUpgradeService remoteRamUpgradeService;

    @Autowired(required = false)
    private RamRouteMapper ramRouteMapper;

    @Autowired(required = false)
    private RamPolicyMapper ramPolicyMapper;

    @Autowired(required = false)
    private RamGrantPolicyMapper ramGrantPolicyMapper;

    /**
     * Asks RamCoreService for the target ids listed under AcrossTenant policies of the
     * "middleware" app for this target type, method and path. Access is granted only when targetId
     * equals one of them exactly.
     */
    public boolean targetCanAccessPath(String targetType, String targetId, String method, String path) {
        List<String> whiteTargetIds = ramCoreService.findTargetIdByRoute("middleware", PolicyType.AcrossTenant.toString(), targetType, method, path);
        return whiteTargetIds.contains(targetId);
    }

    /**
     * App name, HTTP method and URI are filled only when a request is bound to the thread. Outside
     * a request they stay unset and the handler sees just the user and system. The same authResult
     * is both stored on the AccessUser and passed as the handler's first argument.
     */
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys sys) {
        HttpServletRequest request = WebUtils.getRequest();
        AccessUser accessUser = new AccessUser();
        if (request != null) {
            accessUser.setAppId(envProperties.getAppName());
            accessUser.setMethod(request.getMethod());
            accessUser.setPath(request.getRequestURI());
        }
        accessUser.of(user, sys);
        accessUser.setAuthResult(authResult);
        return authCheckHandler.process(authResult, accessUser);
    }

    /**
     * Runs one handler check per tenant and maps each tenant id to the ok() of its result. A
     * tenant id listed twice keeps the later result. An empty list gives an empty map.
     */
    @Override
    public Map<String, Boolean> processAuth(String userId, List<String> tenantIds, AuthoredSys sys) {
        HttpServletRequest request = WebUtils.getRequest();
        Map<String, Boolean> result = new HashMap<>();
        // One AuthoredUser is reused, and only its tenant id changes per iteration before it is
        // copied into a fresh AccessUser by of().
        AuthoredUser authoredUser = new AuthoredUser();
        authoredUser.setUserId(userId);
        tenantIds.forEach(tenantId -> {
            AccessUser accessUser = new AccessUser();
            if (request != null) {
                accessUser.setAppId(envProperties.getAppName());
                accessUser.setMethod(request.getMethod());
                accessUser.setPath(request.getRequestURI());
            }
            authoredUser.setTenantId(tenantId);
            accessUser.of(authoredUser, sys);
            // Each tenant starts from a new AuthResult, so one tenant's outcome cannot carry into
            // the next check.
            accessUser.setAuthResult(AuthResult.of());
            AuthResult authResult = authCheckHandler.process(accessUser.getAuthResult(), accessUser);
            result.put(tenantId, authResult.ok());
        });
        return result;
    }

    /**
     * Creates the per-app anonymous policy, which is found again by findPolicyByType(app, "None").
     * For app "crm" its id becomes "NonePolicy:crm".
     */
    private Policy savePolicyNone(String appId) {
        Policy policy = new Policy();
        policy.setApp(appId);
        policy.setCategory(PolicyCategory.Standard.ordinal());
        policy.setType("None");
        policy.setId(String.format("NonePolicy:%s", appId));
        policy.setName(appId);
        ramPolicyCrudService.insert(policy);
        return policy;
    }

    /**
     * Function-category policy created on demand when createRouteWithPolicy finds no policy with
     * the given id.
     */
    private Policy savePolicyFunction(String appId, String policyId, String policyName) {
        Policy policy = new Policy();
        policy.setApp(appId);
        policy.setCategory(PolicyCategory.Function.ordinal());
        policy.setType(PolicyType.Function.name());
        policy.setId(policyId);
        policy.setName(policyName);
        ramPolicyCrudService.insert(policy);
        return policy;
    }

    /**
     * New links are always created with effect set to true.
     */
    private void savePolicyRoute(long policySid, long routeSid) {
        PolicyRoute policyRoute = new PolicyRoute();
        policyRoute.setPolicySid(policySid);
        policyRoute.setRouteSid(routeSid);
        policyRoute.setEffect(true);
        ramPolicyRouteCrudService.insert(policyRoute);
    }

    /**
     * The stored path includes the table name as a suffix when one is given: path "/api/data" with
     * table "orders" becomes "/api/data/orders". The lookup in savePolicyRoute builds the same
     * string, and the two must stay in step or existing routes would not be found. The insert
     * result is used as the new route's sid.
     */
    private long saveRoute(MetadataApiVO api) {
        Route route = new Route();
        route.setApp(api.getApp());
        route.setMethod(api.getMethod());
        route.setPath(StringUtils.isEmpty(api.getTableName()) ? api.getPath() : api.getPath() + "/" + api.getTableName());
        route.setName(api.getDisplayName());
        route.setRemark(api.getRemark());
        route.setTableName(api.getTableName());
        return ramRouteCrudService.insert(route);
    }

    /**
     * Does nothing for an empty list, not even creating the policy. Otherwise the function policy
     * is looked up by id and created with appId as its app when absent. APIs are grouped by their
     * own app, and each group is reconciled against that app's routes. Collectors.groupingBy
     * throws if any API has a null app.
     */
    public void createRouteWithPolicy(String appId, String policyId, String policyName, List<MetadataApiVO> apiList) {
        if (apiList.isEmpty()) {
            return;
        }
        Policy policy = ramMapper.findPolicyById(policyId);
        if (policy == null) {
            policy = savePolicyFunction(appId, policyId, policyName);
        }
        Map<String, List<MetadataApiVO>> appApiList = apiList.stream()
                .collect(Collectors.groupingBy(MetadataApiVO::getApp));
        for (Map.Entry<String, List<MetadataApiVO>> app : appApiList.entrySet()) {
            String apiAppId = app.getKey();
            // Loaded once per app and reused for both the function and anonymous passes, so routes
            // created in the first pass are not in this list during the second.
            List<Route> routes = ramMapper.findRoutesByAppId(apiAppId);
            // 保存授权策略路由
            List<MetadataApiVO> functionApiList = app.getValue().stream()
                    .filter(o -> !o.getAnonymous()).collect(Collectors.toList());
            // Called even when the list is empty, in which case every link from the function
            // policy to this app's routes is soft-deleted.
            savePolicyRoute(appId, policy.getSid(), functionApiList, routes);
            // 保存公开策略路由
            List<MetadataApiVO> noneApiList = app.getValue().stream()
                    .filter(MetadataApiVO::getAnonymous).collect(Collectors.toList());
            // The app's None policy is touched only when the group has anonymous APIs, and only
            // then is its route cache key cleared.
            if (!noneApiList.isEmpty()) {
                Policy nonePolicy = ramMapper.findPolicyByType(apiAppId, "None");
                if (nonePolicy == null) {
                    nonePolicy = savePolicyNone(apiAppId);
                }
                savePolicyRoute(appId, nonePolicy.getSid(), noneApiList, routes);
                RedisUtils.delete(CacheKeyBuilder.getRouteByPolicyType("iam", apiAppId, "None"));
            }
            // 删除路由缓存
            RedisUtils.delete(CacheKeyBuilder.getRouteByApp("iam", apiAppId));
        }
    }

    /**
     * Reconciles one policy's links against apiList within the given routes. A route matches on
     * app and method compared case-insensitively and on the full path, with table suffix, compared
     * exactly. A matched route reuses or reactivates its link. An unmatched API gets a new route
     * and link. Links left over afterwards are handled by the loop below.
     */
    private void savePolicyRoute(String appId, long policySid, List<MetadataApiVO> apiList, List<Route> routes) {
        List<PolicyRoute> policyRoutes = ramMapper.findPolicyRoutesByPolicy(policySid);
        for (MetadataApiVO api : apiList) {
            // 查找路由
            Optional<Route> route = routes.stream().filter(r -> r.getApp().equalsIgnoreCase(api.getApp())
                    && r.getMethod().equalsIgnoreCase(api.getMethod())
                    && r.getPath().equals(StringUtils.isEmpty(api.getTableName()) ? api.getPath() : api.getPath() + "/" + api.getTableName())).findFirst();
            // 排除已经存在的路由
            if (route.isPresent()) {
                long routeSid = route.get().getSid();
                // removeIf both tests for the link and takes it out of the local list, so after
                // the loop only links whose routes were not mentioned remain.
                boolean exists = policyRoutes.removeIf(p -> p.getRouteSid() == routeSid);
                if (exists) {
                    // An existing link may be soft-deleted from an earlier call, so it is marked
                    // not deleted again instead of inserting a duplicate.
                    ramMapper.updateDeteted(policySid, routeSid, false);
                } else {
                    savePolicyRoute(policySid, routeSid);
                }
            } else {
                // 新建路由
                long routeSid = saveRoute(api);
                savePolicyRoute(policySid, routeSid);
            }
            // The key uses the caller's appId and the bare API path without the table suffix, not
            // the stored route path.
            RedisUtils.delete(CacheKeyBuilder.getPolicyByPath("iam", appId, api.getMethod(), api.getPath()));
        }
        // 清除剩余未被使用的路由
        for (PolicyRoute policyRoute : policyRoutes) {
            // Links left over here belong to this policy but were not in apiList. Those whose
            // route is in the given routes are soft-deleted, so apiList is treated as the full
            // route set for the policy within those routes, not an addition to it.
            long leftRouteSid = policyRoute.getRouteSid();
            if (routes.stream().anyMatch(r -> r.getSid() == leftRouteSid)) {
                ramMapper.updateDeteted(policySid, leftRouteSid, true);
            }
        }
    }

    /**
     * showAll is unboxed, so it must not be null. When true, uri is passed for both query
     * arguments. Otherwise the second argument is null.
     */
    @Override
    public PageData<?> getGoodsRelatedApis(String uri, Boolean showAll, Integer pageNum, Integer pageSize) {
        List<RamPolicyRouteVO> ramPolicyRouteVOS;
        // 展示全部时第二个查询条件同样传 uri，否则传 null
        if (showAll) {
            ramPolicyRouteVOS = ramMapper.findByPolicyId(uri, uri, pageNum, pageSize);
        } else {
            ramPolicyRouteVOS = ramMapper.findByPolicyId(uri, null, pageNum, pageSize);
        }
        // PageSerializable takes its total from a PageHelper Page when the mapper returns one. For
        // a plain list the total is just the list size.
        PageSerializable<RamPolicyRouteVO> page = new PageSerializable<>(ramPolicyRouteVOS);
        return PageData.data(page.getTotal(), page.getList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void configureNoAuthUser(GroundNoAuthUserVO vo) {
        if (envProperties.isCloud()) {
            return;
        }
        String targetId = vo.getTenantId() + "-" + vo.getGoodsCode();
        GrantCond condition = new GrantCond();
        condition.setTargetId(targetId);
        List<GrantVO> found = ramGrantMapper.findByCond(condition);
        // 不存在则新增
        long grantSid = found.stream().filter(a -> a.getTargetId().equals(targetId)).map(GrantVO::getSid).findFirst()
                .orElseGet(() -> {
                    Grant createOne = new Grant();
                    createOne.setTargetId(targetId);
                    createOne.setApp("middleware");
                    createOne.setType("TenantSys");
                    return ramGrantCrudService.insert(createOne);
                });
        // 取出该dap租户系统的所有policy
        List<PolicyVO> policiesFound = ramGrantPolicyCrudService.findByGrantSid(grantSid);
        Optional<PolicyVO> optionalPolicyVO = policiesFound.stream().filter(a -> a.getId().equals("NoAuthUser")).findFirst();

        // A null checked flag is treated as false and falls through to the removal branch.
        if (Boolean.TRUE.equals(vo.getChecked())) {
            if (!optionalPolicyVO.isPresent()) {
                // The NoAuthUser policy must already exist locally. Otherwise IAM_DATA_NOT_EXIST
                // is thrown and the transaction is rolled back.
                PolicyCond policyCondition = new PolicyCond();
                policyCondition.setId("NoAuthUser");
                List<PolicyVO> policies = ramPolicyCrudService.findByCond(policyCondition);
                PolicyVO policy = policies.stream().findFirst().orElseThrow(() -> new BusinessException(I18nError.IAM_DATA_NOT_EXIST));
                GrantPolicy grantPolicy = new GrantPolicy();
                grantPolicy.setGrantSid(grantSid);
                grantPolicy.setPolicySid(policy.getSid());
                ramGrantPolicyCrudService.insert(grantPolicy);
            }
        } else {
            optionalPolicyVO.ifPresent(policyVO -> ramGrantPolicyCrudService.deleteBySid(policyVO.getSid()));
        }
        // 清理ram缓存
        ramCacheService.grantPolicyChange(grantSid);
    }

    @Override
    public boolean findNoAuthUser(GroundNoAuthUserVO vo) {
        String targetId = vo.getTenantId() + "-" + vo.getGoodsCode();
        GrantCond condition = new GrantCond();
        condition.setTargetId(targetId);
        List<GrantVO> found = ramGrantMapper.findByCond(condition);
        Optional<GrantVO> first = found.stream().filter(a -> a.getTargetId().equals(targetId)).findFirst();
        if (!first.isPresent()) {
            return false;
        }
        Long grantSid = first.get().getSid();
        // 取出该dap租户系统的所有policy
        List<PolicyVO> policiesFound = ramGrantPolicyCrudService.findByGrantSid(grantSid);
        Optional<PolicyVO> optionalPolicyVO = policiesFound.stream().filter(a -> a.getId().equals("NoAuthUser")).findFirst();
        return optionalPolicyVO.isPresent();
    }

    @Override
    public void upgradeCloudAreaPolicy(RamUpgradePolicyDTO dto) {
        DeployAreaEnum areaEnum = DeployAreaEnum.get(dto.getSourceCloudArea());
        if (areaEnum == null) {
            throw new BusinessException(String.format("获取云区[%s]失败", dto.getSourceCloudArea()));
        }
        String ramUri = EnvUtils.getUri(CommonCode.RAM, areaEnum);
        LOGGER.info("升级iam-ram策略权限：来源 = {}， ramUri= {}", areaEnum, ramUri);
        syncRoute(dto, ramUri);
        sleepMillis();
        syncGrant(dto, ramUri);
        sleepMillis();
        syncPolicy(dto, ramUri);
        sleepMillis();
        syncGrantPolicy(dto, ramUri);
        sleepMillis();
        syncPolicyRoute(dto, ramUri);
        sleepMillis();
        LOGGER.info("6.清除策略权限缓存 {} ...", IAM_RAM_POLICY);
        // Runs only after all five steps finish without an exception.
        RedisUtils.delete(IAM_RAM_POLICY);
        LOGGER.info("6.清除策略权限缓存 完成");
    }

    /**
     * 5. 同步路由与策略关系
     */
    private void syncPolicyRoute(RamUpgradePolicyDTO dto, String ramUri) {
        LOGGER.info("5.同步路由与策略关系...");
        PageData<RouteVO> policyRoutePage = remoteRamUpgradeService.searchPolicyRoute(dto, ramUri);
        LOGGER.info("5.同步路由与策略关系 size() = {}", policyRoutePage.getTotal());
        long total = 0L;
        if (policyRoutePage.getTotal() > 0) {
            PolicyRouteCond page = new PolicyRouteCond();
            page.setPageNum(1);
            // The existing links are read as one page of up to 99999 rows, and rows beyond that
            // are not seen by the duplicate check.
            page.setPageSize(99999);
            com.drarenor.dap.middle.ram.domain.page.PageData<PolicyRouteVO> oldPage = ramPolicyRouteCrudService.findByPage(page);
            for (RouteVO data : policyRoutePage.getList()) {
                // oldPage is not reloaded inside the loop, so links inserted in this run are not
                // part of the comparison.
                boolean anyMatch = oldPage.getList().stream().anyMatch(x -> Objects.equals(x.getPolicyId(), data.getPolicyId())
                        && Objects.equals(x.getApp(), data.getApp())
                        && Objects.equals(x.getMethod(), data.getMethod())
                        && Objects.equals(x.getPath(), data.getPath()));
                if (!anyMatch) {
                    RouteCond cond = new RouteCond();
                    cond.setApp(data.getApp());
                    cond.setMethod(data.getMethod());
                    cond.setPath(data.getPath());
                    // 根据应用、method、路径查询路由id
                    List<RouteVO> oldRouteList = ramRouteCrudService.findByCond(cond);

                    PolicyCond cond3 = new PolicyCond();
                    cond3.setId(data.getPolicyId());
                    // 根据policyId查询授权策略id
                    List<PolicyVO> oldPlicyList = ramPolicyCrudService.findByCond(cond3);

                    if (!oldRouteList.isEmpty() && !oldPlicyList.isEmpty()) {
                        PolicyRoute policyRoute = new PolicyRoute();
                        policyRoute.setSid(data.getPolicyRouteSid());
                        // When several local routes or policies match, the first returned is used.
                        policyRoute.setRouteSid(oldRouteList.get(0).getSid());
                        policyRoute.setPolicySid(oldPlicyList.get(0).getSid());
                        policyRoute.setEffect(data.getEffect());
                        policyRoute.setCreateDate(data.getAttachDate());
                        policyRoute.setCreateById(UserUtils.getUserId());
                        policyRoute.setModifyDate(LocalDateTime.now());
                        ramPolicyRouteCrudService.insert(policyRoute);
                        total++;
                    }
                }
            }
        }
        LOGGER.info("5.同步对象与策略关系 完成 插入{}条", total);
    }

    /**
     * 4.同步对象与策略关系
     */
    private void syncGrantPolicy(RamUpgradePolicyDTO dto, String ramUri) {
        LOGGER.info("4.同步对象与策略关系...");
        PageData<GrantVO> grantPolicyPage = remoteRamUpgradeService.searchGrantPolicy(dto, ramUri);
        LOGGER.info("4.同步对象与策略关系 size() = {}", grantPolicyPage.getTotal());
        long total = 0L;
        if (grantPolicyPage.getTotal() > 0) {
            GrantPolicyCond page = new GrantPolicyCond();
            page.setPageNum(1);
            page.setPageSize(99999);
            com.drarenor.dap.middle.ram.domain.page.PageData<GrantPolicyVO> oldPage = ramGrantPolicyCrudService.findByPage(page);
            for (GrantVO data : grantPolicyPage.getList()) {
                boolean anyMatch = oldPage.getList().stream().anyMatch(x -> Objects.equals(x.getPolicyId(), data.getPolicyId())
                        && Objects.equals(x.getType(), data.getType())
                        && Objects.equals(x.getTargetId(), data.getTargetId()));
                if (!anyMatch) {
                    GrantCond cond2 = new GrantCond();
                    cond2.setType(data.getType());
                    cond2.setTargetId(data.getTargetId());
                    List<GrantVO> oldGrantList = ramGrantCrudService.findByCond(cond2);

                    PolicyCond cond3 = new PolicyCond();
                    cond3.setId(data.getPolicyId());
                    List<PolicyVO> oldPlicyList = ramPolicyCrudService.findByCond(cond3);

                    if (!oldGrantList.isEmpty() && !oldPlicyList.isEmpty()) {
                        GrantPolicy grantPolicy = new GrantPolicy();
                        grantPolicy.setSid(data.getSid());
                        grantPolicy.setGrantSid(oldGrantList.get(0).getSid());
                        grantPolicy.setPolicySid(oldPlicyList.get(0).getSid());
                        grantPolicy.setCreateDate(data.getAttachDate());
                        grantPolicy.setModifyDate(LocalDateTime.now());
                        grantPolicy.setCreateById(UserUtils.getUserId());
                        // Only pairs with both a local grant and a local policy reach this insert,
                        // so total counts inserted rows, not remote rows.
                        ramGrantPolicyMapper.insert(grantPolicy);
                        total++;
                    }
                }
            }
        }
        LOGGER.info("4.同步对象与策略关系 完成 插入{}条", total);
    }

    /**
     * 3. 同步策略
     */
    private void syncPolicy(RamUpgradePolicyDTO dto, String ramUri) {
        LOGGER.info("3.同步策略...");
        List<Policy> policyList = remoteRamUpgradeService.findPolicy(dto, ramUri);
        LOGGER.info("3.同步策略 size() = {}", policyList.size());
        long total = 0L;
        for (Policy data : policyList) {
            PolicyCond cond3 = new PolicyCond();
            cond3.setId(data.getId());
            List<PolicyVO> list = ramPolicyCrudService.findByCond(cond3);
            if (list.isEmpty()) {
                // A creator id already on the remote record is kept, and the current user is used
                // only when it is null.
                data.setCreateById(Optional.ofNullable(data.getCreateById()).orElse(UserUtils.getUserId()));
                data.setModifyDate(LocalDateTime.now());
                ramPolicyMapper.insert(data);
                total++;
            }
        }
        LOGGER.info("3.同步策略 完成 插入{}条", total);
    }

    /**
     * 2. 同步对象
     */
    private void syncGrant(RamUpgradePolicyDTO dto, String ramUri) {
        LOGGER.info("2.同步对象...");
        List<Grant> grantList = remoteRamUpgradeService.findGrant(dto, ramUri);
        LOGGER.info("2.同步对象 size() = {}", grantList.size());
        long total = 0L;
        for (Grant data : grantList) {
            GrantCond cond2 = new GrantCond();
            cond2.setType(data.getType());
            cond2.setTargetId(data.getTargetId());
            List<GrantVO> list = ramGrantCrudService.findByCond(cond2);
            if (list.isEmpty()) {
                data.setCreateById(Optional.ofNullable(data.getCreateById()).orElse(UserUtils.getUserId()));
                data.setModifyDate(LocalDateTime.now());
                ramGrantMapper.insert(data);
                total++;
            }
        }
        LOGGER.info("2.同步对象 完成 插入{}条", total);
    }

    /**
     * 1. 同步路由
     */
    private void syncRoute(RamUpgradePolicyDTO dto, String ramUri) {
        LOGGER.info("1.同步路由...");
        List<Route> routeList = remoteRamUpgradeService.findRoute(dto, ramUri);
        LOGGER.info("1.同步路由 size() = {}", routeList.size());
        long total = 0L;
        for (Route data : routeList) {
            RouteCond cond = new RouteCond();
            cond.setApp(data.getApp());
            cond.setMethod(data.getMethod());
            cond.setPath(data.getPath());
            List<RouteVO> list = ramRouteCrudService.findByCond(cond);
            if (list.isEmpty()) {
                data.setCreateById(Optional.ofNullable(data.getCreateById()).orElse(UserUtils.getUserId()));
                data.setModifyDate(LocalDateTime.now());
                ramRouteMapper.insert(data);
                total++;
            }
        }
        LOGGER.info("1.同步路由 完成 插入{}条", total);
    }


    /**
     * 程序休眠3000毫秒
     */
    private void sleepMillis() {
        // An interrupt resets the thread's interrupt flag, so Thread.sleep in any later pause
        // throws at once. After one interrupt the remaining pauses of an upgrade are skipped, each
        // logging a warning.
        try {
            Thread.sleep(MILLIS);
        } catch (InterruptedException e) {
            LOGGER.warn("Interrupted!", e);
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }
}
