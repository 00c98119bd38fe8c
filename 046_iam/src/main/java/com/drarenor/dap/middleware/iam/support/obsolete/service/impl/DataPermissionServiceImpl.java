/*
 * Builds a user's data-permission result for one application. checkData validates the request,
 * getCalcUser resolves tenant, user and app id into a CalcUser, and getUserPermission then adds
 * the user and app sids before calculateUserPermission loads everything else. That step loads
 * roles, orgs with their linked tags, tags with their linked orgs, default orgs per org type, the
 * orgs the user may see and field permissions. The org list is built from org, role and user
 * data-policy targets: cascade targets are expanded over the tenant org tree, and denied sids are
 * removed from allowed ones. The function-tree helpers (getSysTree, getUserPolicy,
 * filterModuleByCac) build per-action permission entries and filter them by module licensing from
 * the remote service.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.TreeModel;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrgInTag;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserTag;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserTagInOrg;
import com.drarenor.dap.middleware.iam.domain.permission.UserDataPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyModule;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyPermission;
import com.drarenor.dap.middleware.iam.domain.policy.PolicySys;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.DataPermissionMapper;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCalcService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.DataPolicyTarget;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.PermissionField;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.PermissionUserDefaultOrg;
import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.iam.support.obsolete.service.DataPermissionService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.FieldValueCrudService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.util.TreeUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 获取用户数据权限 数据权限服务实现类
 *
 */
@Service
public class DataPermissionServiceImpl implements DataPermissionService {

    /**
     * Used only to log condition JSON that fails to parse in setConditionToAction.
     */
    private static final Logger logger = LoggerFactory.getLogger(DataPermissionServiceImpl.class);

    /**
     * Shared static mapper that turns each condition's typeParam JSON into a list of strings.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private SysMapper sysMapper;

    /**
     * Remote licensing lookup, used only by filterModuleByCac.
     */
    @Autowired
    private CacService cacService;

    @Autowired
    private OrgRepository orgRepository;

    @Autowired
    private PermissionMapper permissionMapper;

    /**
     * Gives the action sids granted to a user. getUserPolicy uses them to filter the function tree
     * for non-admins.
     */
    @Autowired
    private PolicyCalcService policyCalcService;

    @Autowired
    private DataPermissionMapper dataPermissionMapper;

    @Autowired
    private DataPolicyCrudService dataPolicyCrudService;

    @Autowired
    private FieldValueCrudService fieldValueCrudService;

    /**
     * Gives the user's roles for field permissions. Role-level data policies are read through
     * dataPermissionMapper instead.
     */
    @Autowired
    private UserInRoleQueryService userInRoleQueryService;

    /**
     * checkData must run before getCalcUser, because getCalcUser reads the fourth colon-separated
     * segment of the target without checking the length again. Field permissions are computed in
     * the result but are not copied into the returned object.
     */
    @Override
    public UserDataPermissionResult getUserDataPermission(UserPermissionVO input, AuthoredUser authoredUser) {
        // 参数检查
        checkData(input);
        // 参数转换
        CalcUser calcUser = getCalcUser(input, authoredUser);

        // 获取用户权限
        UserPermissionResult userPermissionResult = this.getUserPermission(calcUser);

        // 拷贝用户权限
        return new UserDataPermissionResult(
                userPermissionResult.getRoles(),
                userPermissionResult.getOrg(),
                userPermissionResult.getTag(),
                userPermissionResult.getDefaultOrg(),
                userPermissionResult.getDataPermissions()
        );
    }

    /**
     * 参数检查
     * @param input 参数对象
     */
    protected void checkData(UserPermissionVO input) {
        // Spring Assert throws IllegalArgumentException with the given message. These null checks
        // come first, so the split and the effect lookup later cannot hit null.
        Assert.notNull(input, "input 不能为null");
        Assert.notNull(input.getTarget(), "input.target 不能为null");
        Assert.notNull(input.getQueryParameter(), "input.queryParameter 不能为null");
        Assert.notNull(input.getQueryParameter().getEffect(), "input.queryParameter.effect 不能为null");
        // String.split drops trailing empty parts. "a:b:c:crm" gives four parts and passes, while
        // "a:b:c:" gives three and is rejected with the target echoed in the error.
        String[] splitTarget = input.getTarget().split(":");
        if (splitTarget.length < 4) {// 检查第四段是否存在
            throw new BusinessException(I18nError.SYS_URL_ILLEGAL, input.getTarget());
        }
    }

    /**
     * 参数转换
     * @param input 输入参数
     * @return CalcUser的对象
     */
    protected CalcUser getCalcUser(UserPermissionVO input, AuthoredUser authoredUser) {
        // A tenant sid of 0 is taken to mean the caller has no tenant.
        if (authoredUser.getTenantSid() == 0L){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }

        // "all" maps to "all" and "onlyDeny" maps to "deny". Any other effect string, including
        // "allow" or an unknown value, falls back to "allow".
        String effect = "allow";
        if ("all".equals(input.getQueryParameter().getEffect())) {
            effect = "all";
        } else if ("onlyDeny".equals(input.getQueryParameter().getEffect())) {
            effect = "deny";
        }

        CalcUser calcUser = new CalcUser();
        calcUser.setTenantSid(authoredUser.getTenantSid());
        calcUser.setTenantId(authoredUser.getTenantId());
        // Safe only because checkData guarantees at least four segments. For "x:y:z:crm" the app
        // id is "crm".
        calcUser.setAppId(input.getTarget().split(":")[3]);
        // A null or empty userId in the request means the caller is asking about themselves, so
        // the authenticated user's id is used.
        if (StringUtils.isEmpty(input.getUserId())) {
            calcUser.setUserId(authoredUser.getUserId());
        } else {
            calcUser.setUserId(input.getUserId());
        }
        calcUser.setEffect(effect);
        return calcUser;
    }

    /**
     * 获取用户权限
     * @param calcUser 计算参数
     * @return 用户权限数据
     */
    private UserPermissionResult getUserPermission(CalcUser calcUser) {
        // Resolves the user within the caller's tenant only. A user from another tenant fails the
        // assertion below with IllegalArgumentException.
        User user = dataPermissionMapper.getUserByTenantSidAndUserId(calcUser.getTenantSid(), calcUser.getUserId());
        Assert.notNull(user, String.format("用户[%s]不存在或用户不在指定的租户内!", calcUser.getUserId()));
        // Mutates the shared CalcUser. Later steps read userSid and appSid from it, so these
        // lookups must happen first.
        calcUser.setUserSid(user.getSid());
        // The app is looked up by tenant and the id taken from the target's fourth segment.
        Sys sys = sysMapper.findByTenantSidAndId(calcUser.getTenantSid(), calcUser.getAppId());
        Assert.notNull(sys, String.format("应用[%s]不存在或应用不在指定的租户内!", calcUser.getAppId()));
        calcUser.setAppSid(sys.getSid());

        // 0.权限计算
        return calculateUserPermission(calcUser, sys.isInside());
    }

    /**
     * 计算用户权限
     * @param calcUser 计算参数
     * @param isInside 是否内部应用
     * @return 用户权限数据
     */
    private UserPermissionResult calculateUserPermission(CalcUser calcUser, boolean isInside) {
        // 1.角色
        List<PermissionUserRole> roles = permissionMapper.findUserRoles(calcUser.getTenantSid(), calcUser.getUserSid());
        // 2.组织
        List<PermissionUserOrg> orgs = permissionMapper.findUserOrgs(calcUser.getTenantSid(), calcUser.getUserSid());
        // addUserOrgTag mutates the PermissionUserOrg objects in orgs. The same list, now carrying
        // tags, is passed on to getUserDataPolicy below.
        Map<String, PermissionUserOrg> org = addUserOrgTag(orgs, calcUser.getTenantSid(), calcUser.getUserSid());
        // 3.标签
        List<PermissionUserTag> tags = dataPermissionMapper.findUserTags(calcUser.getTenantSid(), calcUser.getUserSid());
        Map<String, PermissionUserTag> tag = addUserTagOrg(tags, calcUser.getTenantSid(), calcUser.getUserSid());
        // 4.默认组织
        List<PermissionUserDefaultOrg> defaultOrgs = dataPermissionMapper.findUserDefaultOrgs(calcUser.getTenantSid(), calcUser.getUserSid());
        // LinkedHashMap keeps query order. If two rows share an org type URI, the later row's URI
        // overwrites the earlier one.
        Map<String, String> defaultOrg = new LinkedHashMap<>();
        defaultOrgs.forEach(o -> { String s = defaultOrg.put(o.getOrgTypeUri(), o.getUri()); });
        // 5.数据权限
        List<PermissionDataPolicy> dataPolicyPermissions = getUserDataPolicy(orgs, roles, calcUser.getTenantSid(), calcUser.getUserSid());
        // 6.字段权限
        PermissionField fieldPermissions = getUserFieldPermission(calcUser.getTenantSid(), calcUser.getUserSid(), calcUser.getAppId());

        // The constructor receives the keyed maps for orgs and tags, not the raw lists.
        return new UserPermissionResult(roles, org, tag, defaultOrg, dataPolicyPermissions, fieldPermissions);
    }

    /**
     * 获取用户与组织关联的标签
     *
     * @param orgs      组织
     * @param tenantSid 租户内码
     * @param userSid   用户内码
     * @return 包含标签的组织
     */
    private Map<String, PermissionUserOrg> addUserOrgTag(List<PermissionUserOrg> orgs, long tenantSid, long userSid) {
        // Loads all tag-in-org rows for the user in one query and groups them by org sid, instead
        // of querying per org.
        List<PermissionUserTagInOrg> tagInOrgs = dataPermissionMapper.findUserTagInOrgs(tenantSid, userSid);
        Map<Long, List<PermissionUserTagInOrg>> orgTag = tagInOrgs.stream().collect(Collectors.groupingBy(PermissionUserTagInOrg::getOrgSid));

        // Orgs without any grouped tags are left untouched rather than given an empty list.
        for (PermissionUserOrg org : orgs) {// 添加组织的标签
            if (orgTag.containsKey(org.getSid())) {
                org.setOrgTag(orgTag.get(org.getSid()));
            }
        }
        // Keyed by priority. When two orgs share a priority, the merge function keeps the first
        // one in list order and drops the rest from the map.
        return orgs.stream().collect(Collectors.toMap(PermissionUserOrg::getPriority, a -> a, (k1, k2) -> k1));
    }

    /**
     * 获取用户与标签关联的组织
     *
     * @param tags      标签
     * @param tenantSid 租户内码
     * @param userSid   用户内码
     * @return 包含组织的标签
     */
    private Map<String, PermissionUserTag> addUserTagOrg(List<PermissionUserTag> tags, long tenantSid, long userSid) {
        // Mirrors addUserOrgTag: one query for all org-in-tag rows, grouped by tag sid.
        List<PermissionUserOrgInTag> orgInTags = dataPermissionMapper.findUserOrgInTags(tenantSid, userSid);
        Map<Long, List<PermissionUserOrgInTag>> tagOrg = orgInTags.stream().collect(Collectors.groupingBy(PermissionUserOrgInTag::getTagSid));
        for (PermissionUserTag tag : tags) {// 添加标签的组织
            if (tagOrg.containsKey(tag.getSid())) {
                tag.setOrg(tagOrg.get(tag.getSid()));
            }
        }
        // Duplicate priorities keep the first tag in list order, just as for orgs.
        return tags.stream().collect(Collectors.toMap(PermissionUserTag::getPriority, a -> a, (k1, k2) -> k1));
    }


    /**
     * 获取用户功能授权权限
     *
     * @param conditionValues 授权条件
     * @param tenantSid       租户内码
     * @param targetSid       用户内码
     * @param sysSid          应用内码
     * @param admin           是否管理员权限
     * @return 用户功能授权
     */
    private List<PermissionPolicy> getUserPolicy(long tenantSid, long targetSid, long sysSid, boolean admin, Map<Long, List<TargetCondition>> conditionValues) {
        // 1.读取功能项树
        PolicyPermission permission = this.getSysTree(tenantSid, sysSid);

        // 2.计算用户功能权限 非admin设置计算的功能权限
        List<Long> actionSids = policyCalcService.getPolicyAction(tenantSid, "user", targetSid, sysSid);

        // Walks the app's whole function tree. Admins get every action, while others get only
        // actions whose sid was returned by policyCalcService for the "user" target.
        List<PermissionPolicy> permissionPolicies = new ArrayList<>();
        List<PolicyAction> actions = permission.getActions();
        for (PolicyAction action : actions) {
            if (!admin && !actionSids.contains(action.getSid())) {
                continue;
            }
            PermissionPolicy permissionPolicy = new PermissionPolicy();
            permissionPolicy.setSid(action.getSid());
            permissionPolicy.setId(action.getId());
            permissionPolicy.setName(action.getName());
            permissionPolicy.setTarget(action.getUri());
            // Every entry is emitted as "allow". Actions the user lacks are skipped above rather
            // than listed as denied.
            permissionPolicy.setEffect("allow");
            permissionPolicy.setModuleId(action.getModuleId());

            Map<String, String> map = new HashMap<>();
            Map<String, Map<String, String>> conditions = new HashMap<>();
            // Each condition starts from the value defined on the action and may be overridden by
            // a value granted through role or user inheritance.
            for (PolicyCondition condition : action.getCondition()) {
                String conditionValue = condition.getValue();

                // 1.角色与用户继承的策略优先
                if (conditionValues.containsKey(action.getSid())) {
                    // Only the first granted value with a matching key and a non-null value wins.
                    // For example, if the default for "region" is "north" and the granted values
                    // hold region=south, the entry gets "south".
                    List<TargetCondition> values = conditionValues.get(action.getSid());
                    for (TargetCondition value : values) {
                        if (condition.getKey().equals(value.getKey()) && null != value.getValue()) {
                            conditionValue = value.getValue(); // 条件存在可授权中, 则根据实际授权获取条件值
                            break;
                        }
                    }
                }

                map.put(condition.getKey(), conditionValue);
            }
            // Conditions are keyed by the action URI, or by "" when the URI is null. An action
            // with no conditions gets an empty map.
            if (!map.isEmpty()) {
                conditions.put(action.getUri() == null ? "" : action.getUri(), map);
            }
            permissionPolicy.setConditions(conditions);

            permissionPolicies.add(permissionPolicy);
        }

        return permissionPolicies;
    }
    /**
     * 获取应用的功能树
     *
     * @param tenantSid 租户内码
     * @param sysSid    应用内码
     * @return 功能授权
     */
    public PolicyPermission getSysTree(long tenantSid, long sysSid) {
        // The app from findPolicySys is dereferenced right away, so the app must exist for this
        // tenant.
        PolicySys app = dataPermissionMapper.findPolicySys(tenantSid, sysSid);

        List<PolicyModule> modules = dataPermissionMapper.findPolicyModule(app.getSid());
        List<PolicyAction> actions = dataPermissionMapper.findPolicyAction(tenantSid, app.getSid());

        // All conditions for the app are fetched in one query and spread across the actions,
        // avoiding a query per action.
        List<PolicyCondition> conditions = dataPermissionMapper.findPolicyCondition(app.getSid()); // 一次性获取条件
        setConditionToAction(actions, conditions); // 将条件赋值到功能项

        return new PolicyPermission(app, modules, actions);
    }

    /**
     * 将条件赋值到功能项
     *
     * @param actions    功能列表
     * @param conditions 条件列表
     */
    private void setConditionToAction(List<PolicyAction> actions, List<PolicyCondition> conditions) {
        // Parses each condition's typeParam as a JSON string array. On failure, a warning is
        // logged, typeParameter is left unset and the remaining conditions are still processed.
        conditions.forEach(o -> {
            try {
                o.setTypeParameter(objectMapper.readValue(o.getTypeParam(), new TypeReference<List<String>>() {
                }));// json字符串转换为List
            } catch (IOException e) {
                logger.warn("condition[sid=" + o.getSid() + "]Json字符串转换失败", e);
            }
        });
        // Conditions are grouped by owning action sid. Actions with no conditions keep whatever
        // list they already had.
        Map<Long, List<PolicyCondition>> map = conditions.stream().collect(Collectors.groupingBy(PolicyCondition::getActionSid));
        for (PolicyAction action : actions) {
            if (map.containsKey(action.getSid())) {
                action.setCondition(map.get(action.getSid()));
            }
        }
    }

    /**
     * 获取用户数据策略
     * @param orgs      组织列表
     * @param roles     角色列表
     * @param tenantSid 租户内码
     * @param userSid   用户内码
     * @return 包含组织的数据权限列表
     */
    private List<PermissionDataPolicy> getUserDataPolicy(
            List<PermissionUserOrg> orgs,
            List<PermissionUserRole> roles,
            long tenantSid, long userSid) {
        // 1.带出组织数据权限开始
        List<DataPolicyTarget> targets = new ArrayList<>();
        // Every org the user belongs to becomes a checked target with effect "org". That allows
        // exactly that org, with no cascade to its children.
        for (PermissionUserOrg userOrg : orgs) {
            DataPolicyTarget target = new DataPolicyTarget(userOrg.getSid(), true, "org", null);
            targets.add(target);
        }
        // 2.带出角色的数据权限
        for (PermissionUserRole role : roles) {
            // Issues one policy query per role and one target query per policy.
            List<DataPolicyTarget> roleTargets = getRoleDataPolicyTarget(tenantSid, role.getSid());
            targets.addAll(roleTargets);
        }
        // 3.带出用户的数据权限
        List<DataPolicyTarget> userTargets = getUserDataPolicyTarget(tenantSid, userSid);
        // Duplicates across the three sources are allowed here, since calcUserDataPermission
        // de-duplicates them.
        targets.addAll(userTargets);
        // 4.计算权限
        return calcUserDataPermission(tenantSid, targets);
    }

    /**
     * 获取角色数据策略的目标
     * @param tenantSid 租户内码
     * @param roleSid   角色内码
     * @return 目标列表
     */
    public List<DataPolicyTarget> getRoleDataPolicyTarget(long tenantSid, long roleSid) {
        // Gathers the targets of every data policy attached to the role, in policy order.
        List<DataPolicyTarget> targets = new ArrayList<>();
        List<DataPolicy> policies = dataPermissionMapper.findRoleDataPolicy(tenantSid, roleSid);
        for (DataPolicy dataPolicy : policies) {
            List<DataPolicyTarget> targetOrgs = dataPermissionMapper.findDataPolicyTarget(dataPolicy.getSid());
            targets.addAll(targetOrgs);
        }

        return targets;
    }

    /**
     * 读取用户数据策略的目标
     * @param tenantSid 租户内码
     * @param userSid   用户内码
     * @return 目标列表
     */
    public List<DataPolicyTarget> getUserDataPolicyTarget(long tenantSid, long userSid) {
        // Same as getRoleDataPolicyTarget, but for policies attached directly to the user.
        List<DataPolicyTarget> targets = new ArrayList<>();
        List<DataPolicy> policies = dataPermissionMapper.findUserDataPolicy(tenantSid, userSid);
        for (DataPolicy dataPolicy : policies) {
            List<DataPolicyTarget> targetOrgs = dataPermissionMapper.findDataPolicyTarget(dataPolicy.getSid());
            targets.addAll(targetOrgs);
        }

        return targets;
    }

    /**
     * 计算用户数据权限
     *
     * @param tenantSid 租户内码
     * @param targets   目标列表
     * @return 数据权限
     */
    private List<PermissionDataPolicy> calcUserDataPermission(long tenantSid, List<DataPolicyTarget> targets) {
        List<PermissionDataPolicy> dataPermissions = new ArrayList<>();
        // The tenant's whole org tree is loaded once so that cascade targets can be expanded in
        // memory.
        List<TreeModel> orgs = permissionMapper.findOrgTreeModel(tenantSid);

        List<Long> allows = new ArrayList<>();
        List<Long> denys = new ArrayList<>();
        for (DataPolicyTarget target : targets) {
            // Checked targets feed the allow list and unchecked targets feed the deny list. An
            // "orgCascade" effect appends the nodes that TreeUtil.getChildNodes gathers under the
            // sid; any other effect adds just the sid.
            if (target.isChecked()) {
                if ("orgCascade".equals(target.getEffect())) {
                    TreeUtil.getChildNodes(orgs, target.getSid(), allows);
                } else {
                    allows.add(target.getSid());
                }
            } else {
                if ("orgCascade".equals(target.getEffect())) {
                    TreeUtil.getChildNodes(orgs, target.getSid(), denys);
                } else {
                    denys.add(target.getSid());
                }
            }
        }

        // De-duplicating is only tidying, since removeAll below strips every copy of a denied sid
        // anyway.
        List<Long> allow = allows.stream().distinct().collect(Collectors.toList());
        List<Long> deny = denys.stream().distinct().collect(Collectors.toList());

        // Deny beats allow no matter which source granted it. For example, allow {1,2,3} minus
        // deny {2} leaves {1,3}.
        allow.removeAll(deny);

        // Turns the remaining sids into org entities. Output order follows the repository's
        // results, not the target order.
        List<Org> orgAllows = orgRepository.findBySidIn(allow);
        for (Org org : orgAllows) {
            dataPermissions.add(new PermissionDataPolicy(org.getSid(), org.getId(), org.getName(), org.getUri()));
        }

        return dataPermissions;
    }

    /**
     * 获取用户字段权限
     *
     * @param tenantSid 租户内码
     * @param userSid   用户内码
     * @param sysId     应用编号
     * @return 字段数据策略
     */
    public PermissionField getUserFieldPermission(long tenantSid, long userSid, String sysId) {
        PermissionField permissionField;

        // Returns null rather than an empty result when the app id is unknown in the tenant.
        Sys sys = sysMapper.findByTenantSidAndId(tenantSid, sysId);
        if (null == sys) {
            return null;
        }

        permissionField = new PermissionField();
        permissionField.setSid(sys.getSid());
        permissionField.setId(sys.getId());
        permissionField.setName(sys.getName());
        // hasAll starts false, so a user with no roles gets a result with no fields, meaning only
        // public fields are visible.
        permissionField.setHasAll(false);

        List<QueryRoleResultVO> roles = userInRoleQueryService.queryUserInRoleByUser(tenantSid, userSid);
        // 当前用户没有设置角色, 只能看到公开字段
        if (roles.size() == 0) {
            return permissionField;
        }
        // 用户拥有超级管理员
        if (roles.stream().anyMatch(o -> "superadmin".equals(o.getId()))) {
            permissionField.setHasAll(true);
            return permissionField;
        }
        List<Map<String, Object>> fields = new ArrayList<>();
        for (QueryRoleResultVO role : roles) {
            // Each role's field policy is found by a composed id, and roles without one add
            // nothing.
            DataPolicy dataPolicy = getDataPolicy(tenantSid, role.getId(), sysId);
            if (null == dataPolicy) {
                continue;
            }
            List<FieldValue> fieldValues = fieldValueCrudService.findByTargetSid(dataPolicy.getSid());
            if (fieldValues.size() > 0) {
                Map<String, Object> fieldValue = new HashMap<>();
                fieldValues.forEach(o -> {
                    // type为null，empty，multiple，single匹配多选单选条件
                    if (null != o.getType() && !"".equals(o.getType()) && !"multiple".equals(o.getType()) && !"single".equals(o.getType())) {
                        if ("int".equals(o.getType())) {
                            // Long.parseLong throws NumberFormatException for a non-numeric value,
                            // which aborts the whole field calculation.
                            fieldValue.put(o.getKey(), Long.parseLong(o.getValue()));
                        } else if ("boolean".equals(o.getType())) {
                            fieldValue.put(o.getKey(), "1".equals(o.getValue()));
                        } else {
                            fieldValue.put(o.getKey(), o.getValue());
                        }
                    } else {
                        fieldValue.put(o.getKey(), new HashSet<>(Arrays.asList(o.getValue().split(","))));
                    }
                });
                // Each role contributes its own map, so fields holds one map per role. Within a
                // role, a later FieldValue with the same key overwrites an earlier one.
                fields.add(fieldValue);
            }
        }
        // fields is set only if some role produced values, so the property otherwise keeps
        // PermissionField's default.
        if (fields.size() > 0) {
            permissionField.setFields(fields);
        }

        return permissionField;
    }

    /**
     * 根据租户内码, 权限策略标识, 获取数据策略
     *
     * @param tenantSid 租户内码
     * @param roleId    权限策略标识
     * @param sysId     应用编号
     * @return 数据策略
     */
    public DataPolicy getDataPolicy(long tenantSid, String roleId, String sysId) {
        // The policy id has the form "role_<roleId>_<sysId>". For example, role "sales" in app
        // "crm" gives "role_sales_crm".
        String policyId = "role_" + roleId + "_" + sysId;
        return dataPolicyCrudService.findByTenantSidAndId(tenantSid, policyId);
    }

    /**
     * 过滤模组根据cac授权信息
     * @param permissions 过滤前的权限
     */
    protected List<PermissionPolicy> filterModuleByCac(String tenantId, String appId, List<PermissionPolicy> permissions) {
        // If the licensing service returns null, the input list is returned unfiltered.
        AuthorizationResultVO authorizationResultVO = cacService.queryAllAuthorization(tenantId, appId);
        if (authorizationResultVO != null) {
            List<PermissionPolicy> permissionPolicies = new ArrayList<>();
            List<AuthorizationModuleVO> authorizationModuleVOS = authorizationResultVO.getEnabledModules();
            for (PermissionPolicy permissionPolicy : permissions) {
                if (authorizationModuleVOS != null && authorizationModuleVOS.size() > 0) {
                    for (AuthorizationModuleVO authorizationModuleVO : authorizationModuleVOS) {
                        // A policy is kept when its moduleId equals an enabled module id and the
                        // current time is still before that module's expiry. The break stops the
                        // same policy from being added twice.
                        if ((authorizationModuleVO.getId() != null) && (authorizationModuleVO.getId().equals(permissionPolicy.getModuleId())) && LocalDateTime.now().isBefore(authorizationModuleVO.getExpiredTime())) {
                            permissionPolicies.add(permissionPolicy);
                            break;
                        }
                    }
                }
            }
            // A null or empty enabled-module list also returns the original permissions unchanged
            // instead of an empty list.
            if (authorizationModuleVOS != null && authorizationModuleVOS.size() > 0) {
                return permissionPolicies;
            }
        }
        return permissions;
    }

}
