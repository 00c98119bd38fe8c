/*
 * Builds user views for the boss layer from a paged user query, each user's tenant, org and role
 * associations, metadata, account mappings and identity data, drawn from several IAM services and
 * mappers. getUserInfoWithPage and getUserBasicInfo both finish by attaching identities from
 * IntellyService, looked up by user sid. getUsersWhole works in bulk for one tenant: it loads the
 * requested users in one mapper call, fetches each kind of related row for those sids in one call
 * apiece, groups the rows by user sid in memory, then walks the requested ids in their given
 * order. The class keeps no state beyond its injected collaborators, so its methods need no
 * particular call order.
 */
package com.drarenor.dap.middleware.boss.service.user.impl;

import com.drarenor.dap.middleware.boss.domain.UserAssociatedInfoVO;
import com.drarenor.dap.middleware.boss.domain.UserInfoVO;
import com.drarenor.dap.middleware.boss.mapper.BossUserMapper;
import com.drarenor.dap.middleware.boss.service.user.BossUserQueryService;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserWholeMapper;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BossUserQueryServiceImpl implements BossUserQueryService {

    private Logger logger= LoggerFactory.getLogger(BossUserQueryServiceImpl.class);

    @Autowired
    private BossUserMapper bossUserMapper;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInOrgQueryService userInOrgQueryService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private UserWholeMapper userWholeMapper;

    @Autowired
    private IntellyService intellyService;



    /**
     * Reads one page of users that match the conditions, then fetches identities for all of their
     * sids in a single batch call rather than one call per user, and sets each user's identity
     * from the returned map by sid.
     */
    @Override
    public List<User> getUserInfoWithPage(int pageNum, int pageSize, UserConditionVO usersVO) {
        val userList = this.bossUserMapper.getUsersWithPage(usersVO, pageNum, pageSize);

        val identityMap = this.intellyService.batchGetIdentity(userList.stream().map(User::getSid)
                        .collect(Collectors.toList())
                , false, true);

        userList.forEach(u -> u.setIdentity(identityMap.get(u.getSid())));
        return userList;
    }

    /**
     * Rejects a zero sid with IllegalArgumentException and an unknown user with BusinessException
     * USER_NOT_EXIST, then fills the result with the user, its metadata, one association entry per
     * joined tenant that still resolves, and its identity.
     */
    @Override
    public UserInfoVO getUserBasicInfo(long userSid) {
        if (userSid == 0) {
            throw new IllegalArgumentException("userSid is 0");
        }

        User user = userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userSid);
        }

        UserInfoVO userInfoVO = new UserInfoVO();
        userInfoVO.setUser(user);

        // Metadata is queried with tenant sid 0 rather than with any of the tenants the user has
        // joined.
        List<UserMetadataVO> userMetadata =
                metadataQueryService.queryUserMetadataByTenantSidAndUserSid(0L, userSid);
        userInfoVO.setMetadata(userMetadata);

        List<UserInTenant> userInTenants = userInTenantCrudService.queryUserJoinedTenant(userSid);
        // When the user has joined no tenant, the association list is never set on the result, so
        // it keeps whatever UserInfoVO starts with.
        if (userInTenants != null && userInTenants.size() > 0) {
            List<UserAssociatedInfoVO> userAssociatedInfoVOS = new ArrayList<>();
            for (UserInTenant userInTenant : userInTenants) {

                // 新建一个tenant、org、role三元组
                UserAssociatedInfoVO userAssociatedInfoVO = new UserAssociatedInfoVO();

                // 查询归属的租户信息
                Tenant tenant = tenantCrudService.findBySid(userInTenant.getTenantSid());
                // A membership whose tenant no longer resolves is skipped, so the list can be
                // shorter than userInTenants; with a single joined tenant that is missing, the
                // list is set but empty.
                if (tenant != null) {
                    logger.info("查询用户信息，存在租户关联，租户为空，userSid：" + user.getSid() + "tenantSid:" + userInTenant.getTenantSid());

                    // 查询所属组织
                    List<QueryUserInOrgResultVO> orgVOS = userInOrgQueryService.queryUserInOrgByUser(tenant.getSid(), user.getSid());
                    // 查询所属角色
                    List<QueryRoleResultVO> roleVOS = userInRoleMapper.queryUserInRoleByUser(tenant.getSid(), user.getSid());

                    // 组装信息
                    userAssociatedInfoVO.setTenant(tenant);
                    userAssociatedInfoVO.setRole(roleVOS);
                    userAssociatedInfoVO.setUserInOrg(orgVOS);

                    userAssociatedInfoVOS.add(userAssociatedInfoVO);
                }
            }
            userInfoVO.setUserAssociatedInfoVOS(userAssociatedInfoVOS);
        }

        // Uses the batch identity call with a one-element list and reads the answer back under the
        // same sid.
        val identity = this.intellyService.batchGetIdentity(Collections.singletonList(userSid));

        userInfoVO.setIdentity(identity.get(userSid));

        return userInfoVO;
    }

    /**
     * Returns one UserBasicInfoVO per entry of userIds, in the same order and repeating any
     * duplicate ids; an id with no matching user becomes a placeholder that holds only the id,
     * with effective set to false.
     */
    @Override
    public List<UserBasicInfoVO> getUsersWhole(long tenantSid, List<String> userIds) {

        // Returns an immutable empty list before any tenant or user lookup, so an empty request
        // runs no queries.
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }

        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        List<User> users = userWholeMapper.findUsers(tenantSid, userIds);
        List<UserBasicInfoVO> userBasics = new ArrayList<>();

        // When no user matched, every id becomes a placeholder and the five related-row queries
        // are skipped.
        if (users.isEmpty()) {
            userIds.forEach(userId -> {
                UserBasicInfoVO userBasic = new UserBasicInfoVO();
                User user = new User();
                user.setId(userId);
                userBasic.setUser(user);
                userBasic.setEffective(false);
                userBasics.add(userBasic);
            });
        } else {

            // 用户基础信息
            // tenantSid 下所有用户 sid 信息
            List<Long> userSids = users.stream().map(User::getSid).collect(Collectors.toList());
            // 用户 角色 信息
            List<QueryRoleResultVO> userRoles = userWholeMapper.findUsersRole(tenantSid, userSids);
            // 用户 组织 信息
            List<QueryUserInOrgResultVO> userOrgs = userWholeMapper.findUsersOrg(tenantSid, userSids);
            // 用户 扩展字段 信息
            List<UserMetadataVO> userMetadatas = userWholeMapper.findUsersMetadata(tenantSid, userSids);
            // 用户 账号映射 信息
            List<UserMappingQueryResultVO> userMappings = userWholeMapper.findUsersMapping(tenantSid, userSids);
            // 用户 在这个租户 里面是否启用
            List<UserInTenant> userInTenants = userWholeMapper.findUsersInTenant(tenantSid, userSids);

            // If two users share an id, the one with the larger sid wins; for id "a" with sids 5
            // and 9, userMap keeps sid 9.
            Map<String, User> userMap = users.stream()
                    .collect(Collectors.toMap(User::getId, Function.identity(),
                            BinaryOperator.maxBy(Comparator.comparingLong(User::getSid))));
            // Each grouping maps a sid to all of its rows; sids with no rows are absent here and
            // fall back to an empty list when the results are assembled.
            Map<Long, List<QueryRoleResultVO>> roles = userRoles.stream()
                    .collect(Collectors.groupingBy(QueryRoleResultVO::getUserSid));
            Map<Long, List<QueryUserInOrgResultVO>> orgs = userOrgs.stream()
                    .collect(Collectors.groupingBy(QueryUserInOrgResultVO::getUserSid));
            Map<Long, List<UserMetadataVO>> metadatas = userMetadatas.stream()
                    .collect(Collectors.groupingBy(UserMetadataVO::getUserSid));
            Map<Long, List<UserMappingQueryResultVO>> mappings = userMappings.stream()
                    .collect(Collectors.groupingBy(UserMappingQueryResultVO::getUserSid));
            // This toMap has no merge function, so a second membership row for the same sid throws
            // IllegalStateException; the value stored is the disabled flag, not the enabled one.
            Map<Long, Boolean> tenants = userInTenants.stream()
                    .collect(Collectors.toMap(UserInTenant::getUserSid, BaseEntity::isDisabled));

            userIds.forEach(userId -> {
                UserBasicInfoVO userBasic = new UserBasicInfoVO();
                if (userMap.containsKey(userId)) {
                    User user = userMap.get(userId);
                    // Marking the owner readonly changes the User object held in userMap itself,
                    // so a duplicated id in userIds yields entries that share that object.
                    if (tenant.getOwnerUserSid() == user.getSid()) {
                        // 创建者不可编辑
                        user.setReadonly(true);
                    }
                    userBasic.setEffective(true);
                    // Inverts the disabled flag: a row with disabled true gives enabled false, and
                    // a user with no membership row defaults to disabled false, so enabled true.
                    userBasic.setEnabled(!tenants.getOrDefault(user.getSid(), false));
                    userBasic.setUser(user);
                    userBasic.setRole(roles.getOrDefault(user.getSid(), Collections.emptyList()));
                    userBasic.setUserInOrg(orgs.getOrDefault(user.getSid(), Collections.emptyList()));
                    userBasic.setMetadata(metadatas.getOrDefault(user.getSid(), Collections.emptyList()));
                    userBasic.setMapping(mappings.getOrDefault(user.getSid(), Collections.emptyList()));
                    // 默认空
                    userBasic.setUserInTag(Collections.emptyList());
                    // 默认空
                    userBasic.setDefaultOrg(Collections.emptyList());
                } else {
                    // Placeholder for an id not found in this tenant, built the same way as in the
                    // no-users branch.
                    User user = new User();
                    user.setId(userId);
                    userBasic.setUser(user);
                    userBasic.setEffective(false);
                }
                userBasics.add(userBasic);
            });
        }

        return userBasics;
    }




}
