/*
 * Builds user views for a tenant by joining several mapper queries keyed by user sid and merging
 * authorization data from the CacService. getUsersWhole returns one entry per requested id and
 * marks ids with no stored user as not effective. getTenants relies on getUsersByEmailOrTel to
 * find exactly one user, then, when an app id is given and tenants are found, replaces the tenant
 * list with the CacService's answer. The two paged queries start a PageHelper page with a checked
 * order-by clause right before the mapper call, then fill roles, orgs and status onto the returned
 * page.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryAuthUserPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.UserWholeMapper;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserWholeService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class UserWholeServiceImpl implements UserWholeService {

    /**
     * Accepts only comma-separated column references made of word characters, dots and backticks,
     * each optionally followed by asc or desc, case-insensitively. Example: "name desc, u.sid"
     * matches, while text with parentheses, quotes or semicolons does not, so the order-by handed
     * to PageHelper stays a plain column list.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[\\w.`]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.`]+(\\s+(asc|desc))?)*\\s*$", Pattern.CASE_INSENSITIVE);

    @Autowired
    private UserWholeMapper userWholeMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private CacService cacService;

    @Override
    public List<UserBasicInfoVO> getUsersWhole(long tenantSid, List<String> userIds) {
        // An empty id list returns early without loading the tenant; a null list throws
        // NullPointerException here.
        if(userIds.isEmpty()){
            return Collections.emptyList();
        }
        // 根据ID获取用户
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // The result may hold several rows with the same id; they are collapsed below, keeping the
        // one with the highest sid.
        List<User> users = userWholeMapper.findUsersExcludeSensitveDate(tenantSid, userIds);
        List<UserBasicInfoVO> userBasics = new ArrayList<>();

        // 用户数据不存在，直接返回
        if(users.isEmpty()){
            // Every requested id still yields an entry with only its id set and effective false,
            // so callers get one result per input id, in input order.
            userIds.forEach(userId -> {
                UserBasicInfoVO userBasic = new UserBasicInfoVO();
                User user = new User();
                user.setId(userId);
                userBasic.setUser(user);
                userBasic.setEffective(false);
                userBasics.add(userBasic);
            });
        } else {
            // 获取用户的SID，用于查询角色、部门等信息
            List<Long> userSids = users.stream().map(User::getSid).collect(Collectors.toList());
            // Each side query is scoped to the tenant and the found sids and grouped by user sid
            // below, so per-user lookups become map reads instead of per-user queries.
            List<QueryRoleResultVO> userRoles = userWholeMapper.findUsersRole(tenantSid, userSids);
            List<QueryUserInOrgResultVO> userOrgs = userWholeMapper.findUsersOrg(tenantSid, userSids);
            List<UserMetadataVO> userMetadatas = userWholeMapper.findUsersMetadata(tenantSid, userSids);
            List<UserMappingQueryResultVO> userMappings = userWholeMapper.findUsersMapping(tenantSid, userSids);
            List<UserInTenant> userInTenants = userWholeMapper.findUsersInTenant(tenantSid, userSids);

            // 相同ID的用户根据SID倒序取最新一条
            Map<String, User> userMap = users.stream()
                    .collect(Collectors.toMap(User::getId, Function.identity(),
                            BinaryOperator.maxBy(Comparator.comparingLong(User::getSid))));

            Map<Long, List<QueryRoleResultVO>> roles = userRoles.stream().collect(Collectors.groupingBy(QueryRoleResultVO::getUserSid));
            Map<Long, List<QueryUserInOrgResultVO>> orgs = userOrgs.stream().collect(Collectors.groupingBy(QueryUserInOrgResultVO::getUserSid));
            Map<Long, List<UserMetadataVO>> metadatas = userMetadatas.stream().collect(Collectors.groupingBy(UserMetadataVO::getUserSid));
            Map<Long, List<UserMappingQueryResultVO>> mappings = userMappings.stream().collect(Collectors.groupingBy(UserMappingQueryResultVO::getUserSid));
            // Unlike the groupingBy maps, toMap throws IllegalStateException if one user sid
            // appears twice in the membership rows. The value is the disabled flag, later inverted
            // into enabled, and a user with no membership row defaults to not disabled, so
            // enabled.
            Map<Long, Boolean> tenants = userInTenants.stream().collect(Collectors.toMap(UserInTenant::getUserSid, BaseEntity::isDisabled));

            // 组装返回结果
            userIds.forEach(userId -> {
                UserBasicInfoVO userBasic = new UserBasicInfoVO();
                // 能够查询到用户
                if(userMap.containsKey(userId)){
                    User user = userMap.get(userId);
                    // When the user is the tenant owner, the User object placed in the result is
                    // flagged readonly.
                    if(tenant.getOwnerUserSid() == user.getSid()){
                        // 租户拥有人，不允许被编辑
                        user.setReadonly(true);
                    }
                    // 查询到用户只要是存在即有效，部门、角色可以为空
                    userBasic.setEffective(true);
                    // 启用/禁用状态 true启用，false禁用
                    userBasic.setEnabled(!tenants.getOrDefault(user.getSid(), false));
                    // 用户基础信息
                    userBasic.setUser(user);
                    // 角色信息，默认空
                    userBasic.setRole(roles.getOrDefault(user.getSid(), Collections.emptyList()));
                    // 用户部门，默认空
                    userBasic.setUserInOrg(orgs.getOrDefault(user.getSid(), Collections.emptyList()));
                    // 用户元数据，默认空
                    userBasic.setMetadata(metadatas.getOrDefault(user.getSid(), Collections.emptyList()));
                    // 用户映射信息，默认空
                    userBasic.setMapping(mappings.getOrDefault(user.getSid(), Collections.emptyList()));
                    // 用户标签信息，默认空
                    userBasic.setUserInTag(Collections.emptyList());
                    // 默认部门，默认空
                    userBasic.setDefaultOrg(Collections.emptyList());
                } else {
                    // Ids missing from userMap get a bare User; role, org, metadata and mapping
                    // lists stay unset here, unlike the found branch, which sets empty lists.
                    User user = new User();
                    user.setId(userId);
                    userBasic.setUser(user);
                    // 查询不到用户为无效
                    userBasic.setEffective(false);
                }
                userBasics.add(userBasic);
            });
        }
        return userBasics;
    }

    @Override
    public UserInTenantsWithSysAuthInfo getTenants(UserConditionVO userConditionVO) {
        // getUsersByEmailOrTel either throws or returns exactly one entry, so get(0) always has an
        // element.
        List<UserInTenantsWithSysAuthInfo> userInTenants =  getUsersByEmailOrTel(userConditionVO);
        UserInTenantsWithSysAuthInfo userInTenantsWithSysAuthInfo = userInTenants.get(0);

        // Tenants are queried using both the condition and the found user's sid.
        List<TenantWithSysAuthInfo> tenants = userWholeMapper.getTenantsByUserSid(userConditionVO, userInTenantsWithSysAuthInfo.getUserSid());
        // Without an app id, the user is returned as the mapper built it, without a tenant list
        // from the CacService.
        if(StringUtils.isEmpty(userConditionVO.getAppId())){
            return userInTenantsWithSysAuthInfo;
        }
        if(tenants.isEmpty()) {
            return userInTenantsWithSysAuthInfo;
        }
        List<String> tenantIds = tenants.stream().map(TenantWithSysAuthInfo::getId).collect(Collectors.toList());
        // The CacService is asked which of these tenant ids the user is authorized in for the app;
        // its list becomes the user's tenant list.
        List<TenantWithSysAuthInfo> cacTenantResult = cacService.checkUserInTenantAuth(userConditionVO.getAppId(),userInTenantsWithSysAuthInfo.getUserId(),tenantIds);

        cacTenantResult.forEach(t->{
            // Each returned tenant gets name and type copied from the local query by matching id;
            // ids not found locally keep whatever the CacService sent.
            TenantWithSysAuthInfo tenantWithSysAuthInfo = tenants.stream().filter(tenant -> t.getId().equals(tenant.getId())).findFirst().orElse(null);
            if(null !=tenantWithSysAuthInfo){
                t.setName(tenantWithSysAuthInfo.getName());
                t.setType(tenantWithSysAuthInfo.getType());
            }
        });
        userInTenantsWithSysAuthInfo.setTenants(cacTenantResult);
        return userInTenantsWithSysAuthInfo;
    }


    @Override
    public List<UserInTenantsWithSysAuthInfo> getUsersByEmailOrTel(UserConditionVO conditionVO) {

        //根据tel 查询
        if(!StringUtils.isEmpty(conditionVO.getTelephone())){
            // The plain telephone is copied as-is into the aesTelephone field for the mapper
            // query; this method does no transformation of it.
            conditionVO.setAesTelephone(conditionVO.getTelephone());
        }
        //为空则为0
        conditionVO.setType(Optional.ofNullable(conditionVO.getType()).orElse(0));

        // The condition reaching the mapper always has a non-null type, 0 when none was given.
        List<UserInTenantsWithSysAuthInfo> userInTenants =  userWholeMapper.getTenants(conditionVO);
        // Zero matches and more than one match are both data errors, so callers are only ever
        // handed a single-element list.
        if(userInTenants.isEmpty()) {
            throw new BusinessException(String.format("用户数据异常，邮箱%s或手机号%s所属用户不存在", conditionVO.getEmail(), conditionVO.getTelephone()));
        }
        if(userInTenants.size() > 1) {
            throw new BusinessException(String.format("用户数据异常，存在多笔邮箱%s或手机号%s相同的用户", conditionVO.getEmail(), conditionVO.getTelephone()));
        }
        return userInTenants;
    }

    @Override
    public PageSerializable<UserBasicInfoVO> getAuthUsers(long tenantSid, List<AuthedUserInfoVO> cacUsers, QueryAuthUserPageVO body) {

        if (CollectionUtils.isEmpty(cacUsers)) {
            return new PageSerializable<>(new ArrayList<>());
        }

        // Duplicate user ids from the CacService keep the first entry; the key set then becomes
        // the id filter of the page query.
        Map<String, AuthedUserInfoVO> cacUserMap = cacUsers.stream()
                .collect(Collectors.toMap(AuthedUserInfoVO::getUserId, Function.identity(), (k1, k2) -> k1));

        // startPage must come right before the mapper call it paginates; the order-by is checked
        // first, so an invalid one throws before any query runs.
        PageMethod.startPage(body.getPageNum(), body.getPageSize(), checkOrderBy(body.getOrderBy()));

        List<UserBasicInfoVO> users = userWholeMapper.findAuthedUsers(tenantSid, new ArrayList<>(cacUserMap.keySet()),
                body);

        if(CollectionUtils.isEmpty(users)){
            return new PageSerializable<>(Lists.newArrayList());
        }

        // Enrichment covers only the rows of the current page, so each helper's queries are
        // bounded by the page size.
        populateCacInfo(users, cacUserMap);

        populateEffective(tenantSid, users);

        populateRoleAndOrg(tenantSid, users);

        return new PageSerializable<>(users);
    }

    /**
     * A null or empty order-by passes through unchanged, leaving sorting to the query; anything
     * not matching the pattern is rejected.
     */
    private static String checkOrderBy(String orderBy) {
        if (StringUtils.isEmpty(orderBy) || ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            return orderBy;
        }
        throw new BusinessException("orderBy is invalid");
    }

    private static void populateCacInfo(List<UserBasicInfoVO> users, Map<String, AuthedUserInfoVO> cacUserMap) {
        for(UserBasicInfoVO user : users){
            // A user absent from the map gets a fresh AuthedUserInfoVO, so its auth date comes
            // from a default-constructed object.
            AuthedUserInfoVO cacUserInfo = cacUserMap.getOrDefault(user.getUser().getId(), new AuthedUserInfoVO());
            user.setCacAuthDate(cacUserInfo.getCreateDate());
        }
    }

    private void populateEffective(long tenantSid, List<UserBasicInfoVO> userInfos){
        // Re-queries tenant membership for this page's user ids; each id returned marks that user
        // effective and copies its disabled flag onto the page row.
        List<User> tenantUsers = userWholeMapper.findUsersExcludeSensitveDate(tenantSid, userInfos.stream().map(
                UserBasicInfoVO::getUser).map(User::getId).collect(Collectors.toList()));

        // If the query returns the same id twice, the first row wins.
        Map<String, User> userMap = tenantUsers.stream()
                .collect(Collectors.toMap(User::getId, a-> a, (k1, k2) -> k1));

        for(UserBasicInfoVO userInfo : userInfos){
            User user = userInfo.getUser();
            User tenantUser = userMap.get(user.getId());
            if (tenantUser != null) {
                user.setDisabled(tenantUser.isDisabled());
            }
            userInfo.setEffective(userMap.containsKey(user.getId()));
        }
    }

    private void populateRoleAndOrg(long tenantSid, List<UserBasicInfoVO> users){
        // Sids come from the page rows, so both queries are limited to that page.
        List<Long> userSids = users.stream().map(UserBasicInfoVO::getUser).map(User::getSid).collect(Collectors.toList());
        List<QueryRoleResultVO> userRoles = userWholeMapper.findUsersRole(tenantSid, userSids);
        List<QueryUserInOrgResultVO> userOrgs = userWholeMapper.findUsersOrg(tenantSid, userSids);

        Map<Long, List<QueryRoleResultVO>> roles = userRoles.stream().collect(Collectors.groupingBy(QueryRoleResultVO::getUserSid));
        Map<Long, List<QueryUserInOrgResultVO>> orgs = userOrgs.stream().collect(Collectors.groupingBy(QueryUserInOrgResultVO::getUserSid));

        for(UserBasicInfoVO user : users) {
            long sid = user.getUser().getSid();
            user.setRole(roles.getOrDefault(sid, Collections.emptyList()));
            user.setUserInOrg(orgs.getOrDefault(sid, Collections.emptyList()));
        }
    }

    @Override
    public PageSerializable<UserBasicInfoVO> getUsersWithAuth(long tenantSid, QueryAuthUserPageVO body) {
        // As in getAuthUsers, the order-by is checked before startPage, and startPage must
        // directly precede the paginated mapper call.
        PageMethod.startPage(body.getPageNum(), body.getPageSize(), checkOrderBy(body.getOrderBy()));

        List<UserBasicInfoVO> users = userWholeMapper.findUsers4Auth(tenantSid,  body);
        if(CollectionUtils.isEmpty(users)){
            return new PageSerializable<>(Lists.newArrayList());
        }

        populateRoleAndOrg(tenantSid, users);

        // Runs after roles and orgs are filled and only sets the authed flag.
        populateAuth(users, body.getAppId(), tenantSid);

        return new PageSerializable<>(users);

    }

    private void populateAuth(List<UserBasicInfoVO> users, String appId, long tenantSid) {
        // The CacService call takes the tenant's string id rather than its sid, so the tenant is
        // loaded first.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);

        List<String> authedUsers = cacService.queryUserHasAuth(appId,
                tenant.getId(),
                users.stream().map(UserBasicInfoVO::getUser).map(User::getId).collect(Collectors.toList()));

        for (UserBasicInfoVO user: users) {
            String userId = user.getUser().getId();
            // Users missing from the returned list keep their existing authed value; it is never
            // set to false here.
            if (authedUsers.contains(userId)) {
                user.setAuthed(true);
            }
        }
    }
}
