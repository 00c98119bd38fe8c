/*
 * Computes a user's function permissions (actions and modules) and data permissions for an app.
 * getUserPermission loads the user's roles and orgs, lets authActionService narrow the sys tree,
 * asks authCalcService which actions are allowed, and builds action and module policies; the
 * result is cached and the user key is recorded in a Redis set. fillAction and fillActionModule
 * then match the full sys tree against that result under a MenuEffect filter, and
 * getUserPermissionBatch drives this for every user and system pair built by combineCalcUser. The
 * data permission methods return a superadmin result early and otherwise narrow row and column
 * rules to one table.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTargetVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.RowFilter;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.ColPermission;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.ModulePolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.UserFunPermission;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.BaseNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ConditionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.mapper.DataPermissionMapper;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysCrudService;
import com.drarenor.dap.middleware.iam.service.permission.AuthActionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyTargetService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 用户权限计算
 **/
@CacheConfig(cacheNames = "default" , cacheManager = "cacheManager")
@Service
public class AuthServiceImpl implements AuthService {

    private static final Logger logger = LoggerFactory.getLogger(AuthServiceImpl.class);

    @Autowired
    private AuthMapper authMapper;
    @Autowired
    private AuthCalcService authCalcService;
    @Autowired
    private PermissionMapper permissionMapper;
    @Autowired
    private DataPolicyService dataPolicyService;
    @Autowired
    private PolicyTargetService policyTargetService;
    @Autowired
    private DevSysCrudService devSysCrudService;
    @Autowired
    private DataPermissionMapper dataPermissionMapper;
    @Autowired
    private DevSysRepository devSysRepository;
    @Autowired
    private AuthService authService;
    @Autowired
    private AuthActionService authActionService;

    /**
     * The cache key uses only userId, tenantId and appId, so sysData is not part of it: a second
     * call for the same three ids returns the cached result even if a different sysData is passed.
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).PERMISSION_ACTION_PREFIX + #calcUser.userId + '::' + #calcUser.tenantId + '::' + #calcUser.appId")
    public UserPermissionResult getUserPermission(CalcUser calcUser, SysNode sysData) {

        //查询角色信息
        List<PermissionUserRole> roleInfos = permissionMapper.findUserRoles(calcUser.getTenantSid(), calcUser.getUserSid());
        //查询组织信息
        List<PermissionUserOrg> orgInfos = permissionMapper.findUserOrgs(calcUser.getTenantSid(), calcUser.getUserSid());
        // Orgs keyed by priority; when two orgs share a priority, the first one returned by the
        // query is kept.
        Map<String, PermissionUserOrg> orgsByPriority = orgInfos.stream().collect(Collectors.toMap(PermissionUserOrg::getPriority, a -> a, (k1, k2) -> k1));

        //先检查是否有超级管理员权限
        boolean admin = roleInfos.stream().anyMatch(o -> "superadmin".equals(o.getId()));

        // 过滤出可用的功能和模块
        CacAuthResult cacAuthResult = authActionService.filterByAuth(calcUser, sysData);
        List<ActionNode> actions = cacAuthResult.getActions();
        List<ModuleNode> modules = cacAuthResult.getModules();

        // 计算action最终权限
        List<Long> actionSids = actions.stream().map(BaseNode::getSid).collect(Collectors.toList());
        // Conditions of every remaining action are flattened into one list and passed along with
        // the action sids.
        List<ConditionNode> conditions = new ArrayList<>();
        actions.stream().forEach(a -> conditions.addAll(a.getConditions()));
        // Only the action sids present as keys in allowMap count as allowed in the module step
        // below.
        Map<Long, TargetAction> allowMap = authCalcService.getUserAction(calcUser, actionSids, roleInfos, orgInfos, conditions);
        List<PermissionPolicy> actionPermissions = authActionService.getActionPermissions(calcUser, admin, allowMap, actions);

        // 计算module最终权限
        Set<Long> allowModuleSids = actions.stream().filter(o -> allowMap.containsKey(o.getSid()))
                .map(ActionNode::getModuleSid).collect(Collectors.toSet());
        // A module is allowed when it owns at least one allowed action, e.g. actions 1 (module 10)
        // and 2 (module 20) with only 1 in allowMap give the module set {10}.
        List<ModulePolicy> modulePermissions = authActionService.getModulePermissions(calcUser, admin, allowModuleSids, modules);

        //保存用户key
        RedisUtils.opsForSet().add(calcUser.appKey(), calcUser.uniqueKey());

        return new UserPermissionResult(roleInfos, orgsByPriority, actionPermissions, modulePermissions, cacAuthResult.getCacAuthData());
    }

    /**
     * 根据用户权限填充功能权限，并保证返回
     */
    @Override
    public List<PermissionPolicy> fillAction(CalcUser calcUser, SysNode sysData, UserPermissionResult result, MenuEffect effect) {
        // Maps each granted action sid to its condition map; on a duplicate sid the first policy
        // wins.
        Map<Long, Map<String, String>> allowActionMap =
                result.getPermissions().stream().collect(Collectors.toMap(PermissionPolicy::getSid, PermissionPolicy::getCondition, (k1, k2) -> k1));
        List<PermissionPolicy> permissions = new ArrayList<>();

        // With effect allow only allowed actions are returned, with deny only denied ones, and
        // with any other value both. Actions marked regardless of auth are allowed with their own
        // condition and never appear as denied.
        sysData.getActions().forEach(action -> {
            // 免授权
            if (Boolean.TRUE.equals(action.getRegardlessAuth()) && effect != MenuEffect.deny) {
                PermissionPolicy allowAction = new PermissionPolicy(action, action.getCondition(), MenuEffect.allow);
                permissions.add(allowAction);
            } else if (!Boolean.TRUE.equals(action.getRegardlessAuth())) {
                Map<String, String> matchAllowAction = allowActionMap.get(action.getSid());
                if (matchAllowAction != null && effect != MenuEffect.deny) {
                    PermissionPolicy allowAction = new PermissionPolicy(action, matchAllowAction, MenuEffect.allow);
                    permissions.add(allowAction);
                } else if (matchAllowAction == null && effect != MenuEffect.allow) {
                    PermissionPolicy denyAction = new PermissionPolicy(action, action.getCondition(), MenuEffect.deny);
                    // A deny reason is only filled in when the permission result carries auth
                    // data.
                    Optional.ofNullable(result.getCacAuthData()).ifPresent(a -> a.determineDenyReason(denyAction));
                    permissions.add(denyAction);
                }
            }
        });
        return permissions;
    }

    /**
     * 根据每个菜单与action的关系，找出被授权的action和模块
     */
    @Override
    public UserFunPermission fillActionModule(CalcUser calcUser, SysNode sysData, UserPermissionResult result, MenuEffect effect) {
        // Actions are filled first; modules below follow the same effect filter, judged only by
        // whether their sid appears in the result's module policies.
        List<PermissionPolicy> actionPermissions = fillAction(calcUser, sysData, result, effect);
        Map<Long, ModulePolicy> allowModuleMap = result.getModules().stream()
                .collect(Collectors.toMap(ModulePolicy::getSid, a -> a, (k1, k2) -> k1));
        List<ModulePolicy> modulePermissions = new ArrayList<>();
        sysData.getModules().forEach(module -> {
            boolean isAllowed = allowModuleMap.containsKey(module.getSid());
            if (isAllowed && effect != MenuEffect.deny) {
                modulePermissions.add(new ModulePolicy(module, MenuEffect.allow));
            } else if (!isAllowed && effect != MenuEffect.allow) {
                modulePermissions.add(new ModulePolicy(module, MenuEffect.deny));
            }
        });

        return UserFunPermission.of(actionPermissions, modulePermissions);
    }

    /**
     * 批量查用户功能权限
     */
    @Override
    public List<UserFunPermission> getUserPermissionBatch(List<String> userIds, List<String> sysIds, MenuEffect effect, IamAuthoredUser authoredUser) {
        // Yields one CalcUser for each existing user and existing system pair; unknown ids are
        // only logged.
        List<CalcUser> calcUsers = combineCalcUser(userIds, sysIds, authoredUser);

        List<UserFunPermission> results = new ArrayList<>(calcUsers.size());
        // Each sys tree is loaded once per appId and reused for later users of the same app.
        Map<String, SysNode> sysDataMap = new HashMap<>();
        calcUsers.forEach(calcUser -> {
            if (!sysDataMap.containsKey(calcUser.getAppId())) {
                sysDataMap.put(calcUser.getAppId(), authActionService.getSysData(calcUser));
            }
            SysNode sysData = sysDataMap.get(calcUser.getAppId());
            // Goes through the proxied authService so repeated users hit the cache.
            UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
            List<PermissionPolicy> permissions = fillAction(calcUser, sysData, userPermission, effect);

            results.add(UserFunPermission.of(calcUser.getUserId(), calcUser.getAppId(), permissions));
        });
        return results;
    }

    @Override
    public List<CalcUser> combineCalcUser(List<String> userIds, List<String> sysIds, IamAuthoredUser authoredUser) {
        // Both lookups are restricted to the caller's tenant, so ids from another tenant are
        // treated as missing.
        List<User> users = authMapper.findByTenantSidInUserIds(authoredUser.getTenantSid(), userIds);
        List<Sys> sysList = authMapper.findByTenantSidInSysIds(authoredUser.getTenantSid(), sysIds);
        List<CalcUser> calcUsers = new ArrayList<>();
        Set<String> errorUserIds = new HashSet<>();
        Set<String> errorSysIds = new HashSet<>();

        // Output order follows userIds, then sysIds. A missing user skips the sys loop, so if no
        // user is found errorSysIds stays empty; a missing sys is recorded once thanks to the set.
        // Duplicate ids in userIds produce duplicate CalcUsers.
        userIds.forEach(userId -> {
            User user = users.stream().filter(u -> u.getId().equals(userId)).findFirst().orElse(null);
            if (user == null) {
                errorUserIds.add(userId);
            } else {
                sysIds.forEach(sysId -> {
                    Sys sys = sysList.stream().filter(a -> a.getId().equals(sysId)).findFirst().orElse(null);
                    if (sys == null) {
                        errorSysIds.add(sysId);
                    } else {
                        CalcUser calcUser = new CalcUser();
                        calcUser.setUserSid(user.getSid());
                        calcUser.setUserId(userId);
                        calcUser.setUserName(user.getName());
                        calcUser.setTenantSid(authoredUser.getTenantSid());
                        calcUser.setTenantId(authoredUser.getTenantId());
                        calcUser.setDealer(authoredUser.isDealer());
                        calcUser.setEoc(authoredUser.isEoc());
                        calcUser.setCorpWechat(authoredUser.isCorpWechat());

                        calcUser.setAppSid(sys.getSid());
                        calcUser.setAppId(sys.getId());
                        calcUser.setInside(sys.isInside());
                        calcUsers.add(calcUser);
                    }
                });
            }
        });

        // Errors are only logged; the valid combinations are still returned.
        if (!errorUserIds.isEmpty()) {
            logger.error("用户{}不存在或不在{}租户下", String.join(",", errorUserIds), authoredUser.getTenantId());
        }
        if (!errorSysIds.isEmpty()) {
            logger.error("用户{}不存在或租户{}没有购买", String.join(",", errorSysIds), authoredUser.getTenantId());
        }

        return calcUsers;
    }

    /**
     * A superadmin gets DataPermission.superadmin() without any policy lookup.
     */
    @Override
    public DataPermission getDataPermission(DataTargetVO input) {
        // check is admin：超级管理员默认具备所有操作的查询权限
        boolean admin = policyTargetService.isSuperAdmin(input.getTenantSid(), input.getUserSid(), "user");
        if (admin) {
            return DataPermission.superadmin();
        }

        String tableName = input.getTableName();
        DataPermission result = dataPolicyService.getDataPolicy(input.getTenantSid(), "user", input.getUserSid(), input.getSysSid(), input.getActionSid(), true);
        result.setSuperadmin(false);
        // filterRow must run while the row list is still set; the list is then cleared so only the
        // single merged rowPermission is returned.
        filterRow(result, tableName);
        result.setRowPermissions(null);
        filterCol(result, tableName);
        return result;
    }

    /**
     * 处理行过滤权限的数据（多行转树）
     */
    private void filterRow(DataPermission result, String tableName) {
        // A null or empty row list leaves rowPermission untouched.
        List<RowFilter> rowPermissions = result.getRowPermissions();
        if (!CollectionUtils.isEmpty(rowPermissions)) {
            // With one filter, rowPermission starts as an empty RowFilter and is replaced by the
            // real filter only when no table is asked for or the filter names the table.
            if (rowPermissions.size() == 1) {
                RowFilter rowFilter = rowPermissions.get(0);
                result.setRowPermission(new RowFilter());
                if (ObjectUtils.isEmpty(tableName) || RowFilter.extractName(rowFilter).contains(tableName)) {
                    result.setRowPermission(rowFilter);
                }
            } else {
                // Several filters are merged into a group; for a table request the group's filter
                // value is read as a map from table name to filter, so an unknown table yields a
                // null rowPermission.
                RowFilter groupRowFilter = RowFilter.buildRowFilter4Group(rowPermissions);
                if (ObjectUtils.isEmpty(tableName)) {
                    result.setRowPermission(groupRowFilter);
                } else {
                    Map<String, RowFilter> tables = (HashMap<String, RowFilter>) groupRowFilter.getFilterValue();
                    result.setRowPermission(tables.get(tableName));
                }
            }
        }
    }

    /**
     * 处理列过滤规则(table不为空，过滤掉非此表规则，table为空，返回全部规则)
     */
    private void filterCol(DataPermission result, String tableName) {
        // Removes, in place, column rules for other tables; a null or empty tableName keeps every
        // rule.
        List<ColPermission> colPermissions = result.getColPermission();
        if (colPermissions != null && StringUtils.hasLength(tableName)) {
            colPermissions.removeIf(col -> !tableName.equals(col.getTable()));
        }
    }

    /**
     * Same superadmin shortcut, but the policy is returned without row or column narrowing.
     */
    @Override
    public DataPermission getDataPermission(long tenantSid, long userSid, long sysSid, long actionSid) {
        // check is admin：超级管理员默认具备所有操作的查询权限
        boolean admin = policyTargetService.isSuperAdmin(tenantSid, userSid, "user");
        if (admin) {
            return DataPermission.superadmin();
        }

        DataPermission dataMap = dataPolicyService.getDataPolicy(tenantSid, "user", userSid, sysSid, actionSid, true);
        dataMap.setSuperadmin(false);
        return dataMap;
    }

    // default给一个数据集
    @Override
    public List<Map> getDataPermissionRow(DataTargetVO input) {
        // Builds id and name maps: a superadmin gets every dev system of the tenant; otherwise an
        // "in" filter supplies its own values and names, while "or" (exact match) and "and"
        // (case-insensitive) collect values and names from the whole filter. Any other type, or no
        // row filter, gives an empty list.
        DataPermission dataPermission = getDataPermission(input);
        List<Map> dataValues = new ArrayList<>();
        if (Boolean.TRUE.equals(dataPermission.getSuperadmin())) {
            List<DevSys> devSysList = devSysRepository.findDevSysByTenantSidOrTenantId(input.getTenantSid(), input.getTenantId());
            devSysList.forEach(a -> {
                        Map dataValue = new HashMap();
                        dataValue.put("id", a.getId());
                        dataValue.put("name", a.getNameCN());
                        dataValues.add(dataValue);
                    }
            );
        } else if (dataPermission.getRowPermission() != null) {
            RowFilter rowPermission = dataPermission.getRowPermission();
            if ("in".equals(rowPermission.getFilterType())) {
                dataValues.addAll(fillAppInfo((List<String>) rowPermission.getFilterValue(), rowPermission.getFilterValueName()));
            } else if ("or".equals(rowPermission.getFilterType()) || "and".equalsIgnoreCase(rowPermission.getFilterType())) {
                dataValues.addAll(fillAppInfo(rowPermission.fetchAllValues(), rowPermission.fetchAllNames()));
            }
        }
        return dataValues;
    }

    /**
     * Names are paired with values by index; a value without a name is looked up as a dev system,
     * and if none is found the map has no name entry.
     */
    private List<Map> fillAppInfo(List<String> values, List<String> names) {
        List<Map> dataValues = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Map dataValue = new HashMap();
            String id = values.get(i);
            dataValue.put("id", id);
            if (names != null && names.size() > i) {
                dataValue.put("name", names.get(i));
            } else {
                DevSys devSys = devSysCrudService.findById(id);
                if (devSys != null) {
                    dataValue.put("name", devSys.getNameCN());
                }
            }
            // The first entry for an id is kept, e.g. values [a, b, a] with names [A, B] give a:A
            // and b:B, and the third a is looked up by id before being discarded.
            if (dataValues.stream().anyMatch(d -> id.equals(d.get("id")))) {
                continue;
            }
            dataValues.add(dataValue);
        }
        return dataValues;
    }

    @Override
    public List<PermissionUserRole> getDataPermissionRoles(DataTargetVO input) {
        // Finds the roles whose row filter values match the dev app id, for the given tenant and
        // action.
        return dataPermissionMapper.findRolesByRowFilterValue(input.getTenantSid(), input.getActionSid(), input.getDevAppId());
    }
}
