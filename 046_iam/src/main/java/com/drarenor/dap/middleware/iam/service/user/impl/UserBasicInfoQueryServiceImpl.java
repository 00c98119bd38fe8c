/*
 * Assembles read-only views of users within one tenant, from full admin profiles to slim board
 * cards and on-demand detail records. The list, paged and org-based queries each fetch User rows
 * through a mapper or service and pass every row through getUserBasicInfo, which checks tenant
 * membership and gathers metadata, identity mappings, org and role links, any authorization code
 * and the owner flag. The board-style methods skip that enrichment and use getUserInfoForKanBanVO,
 * which reads only simple role and org rows. Paged methods take their total from PageHelper's
 * PageSerializable, so the count covers the whole query, not just the returned page.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.CurrentUserDTO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.domain.user.UserDetailVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoForKanBanVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationRecordMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTagMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserBasicInfoQueryServiceImpl implements UserBasicInfoQueryService {

    /**
     * Source of the tenant-scoped user list queries, including the paged and enabled/disabled
     * variants whose page arguments come from QueryPageVO.
     */
    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInTagMapper userInTagMapper;

    @Autowired
    private OrgQueryService orgQueryService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private UserMappingService userMappingService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private UserInOrgQueryService userInOrgQueryService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Autowired
    private UserInRoleQueryService userInRoleQueryService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private ServiceAuthorizationRecordMapper serviceAuthorizationRecordMapper;


    @Override
    public List<UserBasicInfoVO> getUserBasicInfosByTenant(long tenantSid, String content) {

        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();

        // wrap the search text for a LIKE match; no text matches everything
        String searchContent;
        if(content == null) {
            searchContent = "%%";
        } else {
            searchContent = "%" + content + "%";
        }
        List<User> users = userMapper.getUsersByTenantSidAndContent(tenantSid,searchContent);
        for(User user : users) {

            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid,user);
            userBasicInfoVOs.add(userBasicInfoVO);
        }

        return userBasicInfoVOs;
    }

    @Override
    public UserBasicInfoResultVO getUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO) {

        UserBasicInfoResultVO resultVO = new UserBasicInfoResultVO();
        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();

        queryPageVO.setTenantSid(tenantSid);
        List<UserWithTenantInfoVO> users = userMapper.getUsersByTenantSidAndContentWithPage(
                queryPageVO,queryPageVO.getPageNumber(),queryPageVO.getPageCount(),queryPageVO.getOrderBy());

        for(UserWithTenantInfoVO userInfo : users) {

            // copy the query row into a User entity
            User user = new User();
            // The merge copies fields that the row and the User have in common, giving
            // getUserBasicInfo a User with the sid it needs for its lookups.
            BeanUtils.mergeDifferentTypeObject(userInfo,user);

            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid,user);

            // This runs after getUserBasicInfo and so replaces the membership-based user type with
            // the value from the query row; a null Boolean counts as false and yields 0.
            if (Boolean.TRUE.equals(userInfo.getUserType())) {
                userBasicInfoVO.setUserType(1);
            } else {
                userBasicInfoVO.setUserType(0);
            }

            // Exposes when the user joined this tenant, taken from the paged row rather than from
            // the User entity.
            userBasicInfoVO.setUserTenantCreateDate(userInfo.getJoinDate());

            userBasicInfoVOs.add(userBasicInfoVO);
        }

        // PageSerializable reports the query's full total when the list is a PageHelper Page, and
        // the list size otherwise; the total is read after the loop because users is not changed
        // by it.
        resultVO.setTotalCount(PageSerializable.of(users).getTotal());
        resultVO.setUserBasicInformation(userBasicInfoVOs);

        return resultVO;
    }

    @Override
    public UserBasicInfoResultVO getDisableUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO) {

        UserBasicInfoResultVO resultVO = new UserBasicInfoResultVO();
        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();
        queryPageVO.setTenantSid(tenantSid);

        List<User> users = userMapper.getDisableUsersByTenantSidAndContentWithPage(
                queryPageVO,queryPageVO.getPageNumber(),queryPageVO.getPageCount(),null);

        for (User user : users) {

            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid, user);
            userBasicInfoVOs.add(userBasicInfoVO);
        }

        resultVO.setTotalCount(PageSerializable.of(users).getTotal());
        resultVO.setUserBasicInformation(userBasicInfoVOs);

        return resultVO;
    }

    @Override
    public UserBasicInfoResultVO getEnableUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO) {

        UserBasicInfoResultVO resultVO = new UserBasicInfoResultVO();
        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();
        queryPageVO.setTenantSid(tenantSid);

        List<User> users = userMapper.getEnableUsersByTenantSidAndContentWithPage(
                queryPageVO,queryPageVO.getPageNumber(),queryPageVO.getPageCount(),null);

        for (User user : users) {

            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid, user);
            userBasicInfoVOs.add(userBasicInfoVO);
        }

        resultVO.setTotalCount(PageSerializable.of(users).getTotal());
        resultVO.setUserBasicInformation(userBasicInfoVOs);

        return resultVO;
    }


    @Override
    public List<UserBasicInfoVO> getUserBasicInfosByUserIds(long tenantSid, List<String> userIds) {

        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();

        for(String userId : userIds) {

            long userSid = userCrudService.getSidById(userId);
            // getSidById signals an unknown id with 0, so that value is the not-found check.
            if(userSid == 0L)
                throw new BusinessException(I18nError.USER_NOT_EXIST,new Object[]{userId});

            UserCondition userCondition = new UserCondition.Builder().sid(userSid).build();

            // the user must belong to the tenant
            User user = userMapper.queryUserByTenantSidAndCondition(tenantSid,userCondition);

            if (user == null) {
                throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR,new Object[]{tenantSid,userId});
            }

            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid,user);
            userBasicInfoVOs.add(userBasicInfoVO);
        }

        return userBasicInfoVOs;
    }


    @Override
    public List<UserBasicInfoVO> getUserBasicInfosByOrg(long tenantSid, List<String> orgUris) {

        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();

        List<User> users = new ArrayList<>();
        for(String orgUri : orgUris) {

            // The org URI is resolved to its sid within this tenant before the user lookup.
            long orgSid = orgQueryService.getOrgSidByUri(tenantSid,orgUri);
            users.addAll(userCrudService.queryUserByOrg(tenantSid, orgSid));
        }

        for(User user : users) {
            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid,user);
            userBasicInfoVOs.add(userBasicInfoVO);
        }

        return userBasicInfoVOs;
    }

    @Override
    public UserBasicInfoResultVO getUserBasicInfosByOrgWithPage(long tenantSid, List<Long> orgSids, QueryPageVO page) {
        UserBasicInfoResultVO resultVO = new UserBasicInfoResultVO();
        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();
        List<User> users = userMapper.getUsersByOrgSids(orgSids,page.getContent(),page.getPageNumber(),page.getPageCount());
        // Wraps the page result before enriching it; the total is then narrowed to int for the
        // result object.
        PageSerializable userPage = new PageSerializable(users);
        users.forEach( user -> {
            UserBasicInfoVO userBasicInfoVO = getUserBasicInfo(tenantSid,user);
            userBasicInfoVOs.add(userBasicInfoVO);
        });
        resultVO.setUserBasicInformation(userBasicInfoVOs);
        resultVO.setTotalCount((int)userPage.getTotal());
        return resultVO;
    }


    @Override
    public UserBasicInfoVO getUserBasicInfo(long tenantSid, User user) {

        UserBasicInfoVO userBasicInfoVO = new UserBasicInfoVO();

        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, user.getSid());
        if (userInTenant == null) {
            throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR,new Object[]{tenantSid,user.getId()});
        }

        List<UserMetadataVO> userMetadataVOS = metadataQueryService.queryUserMetadataByTenantSidAndUserSid(tenantSid,user.getSid());
        List<UserMappingQueryResultVO> identityInfo = userMappingService.getMappedByUser(tenantSid, user.getSid());
        List<QueryUserInOrgResultVO> orgVOS = userInOrgQueryService.queryUserInOrgByUser(tenantSid, user.getSid());
        List<QueryRoleResultVO> roleVOS = userInRoleQueryService.queryUserInRoleByUserWithLanguage(tenantSid, user.getSid());
        // The authorization code is set only when a record is found; otherwise that field is left
        // unset on the result.
        ServiceAuthorizationRecord record = serviceAuthorizationRecordMapper.selectByUserSidAndTenantSid(user.getSid(), tenantSid, false);
        if (record != null) {
            userBasicInfoVO.setServiceAuthorizationCode(record.getCode());
        }

        // the tenant owner is shown as read-only
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // Marks the passed-in User itself as read-only, so the caller's object is changed as well
        // as the returned view.
        if (tenant.getOwnerUserSid() == user.getSid()) {
            user.setReadonly(true);
        }

        // Membership stores a disabled flag; the view exposes its inverse as enabled, along with
        // the due date and tenant visibility taken from the same row.
        userBasicInfoVO.setEnabled(!userInTenant.isDisabled());
        userBasicInfoVO.setDueDate(userInTenant.getDueDate());
        userBasicInfoVO.setTenantVisible(userInTenant.isTenantVisible());

        // Maps the membership's boolean user type to 1 for true and 0 for false.
        if (userInTenant.isUserType()) {
            userBasicInfoVO.setUserType(1);
        } else {
            userBasicInfoVO.setUserType(0);
        }

        userBasicInfoVO.setUser(user);
        userBasicInfoVO.setRole(roleVOS);
        userBasicInfoVO.setUserInOrg(orgVOS);
        userBasicInfoVO.setMapping(identityInfo);
        userBasicInfoVO.setMetadata(userMetadataVOS);

        return userBasicInfoVO;
    }


    @Override
    public List<UserInfoForKanBanVO> getUserInfo(long tenantSid, long userSid) {

        List<UserInfoForKanBanVO> userInfoForKanBanVOS = new ArrayList<>();
        UserInfoForKanBanVO userInfoForKanBanVO = new UserInfoForKanBanVO();
        String tenantId = tenantRepository.findIdBySid(tenantSid);
        User user = userCrudService.findBySid(userSid);
        // Roles come back as untyped maps from the simple-info query, unlike the typed role views
        // used by getUserBasicInfo.
        List<Map> roleVOS = userInRoleMapper.queryUserInRoleSimpleInfo(tenantSid, user.getSid());
        List<UserInOrgVO> orgVOS = userInOrgMapper.queryUserInOrgInfo(tenantSid, user.getSid());
        userInfoForKanBanVO.setTenantId(tenantId);
        userInfoForKanBanVO.setId(user.getId());
        userInfoForKanBanVO.setName(user.getName());
        userInfoForKanBanVO.setEmail(user.getEmail());
        userInfoForKanBanVO.setMobilephone(user.getTelephone());
        userInfoForKanBanVO.setRoles(roleVOS);
        userInfoForKanBanVO.setUserInOrgs(orgVOS);
        userInfoForKanBanVOS.add(userInfoForKanBanVO);
        return userInfoForKanBanVOS;
    }

    @Override
    public List<UserInfoForKanBanVO> getUserInfoByRoleSid(long tenantSid, String roleId) {
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = new ArrayList<>();
        String tenantId = tenantRepository.findIdBySid(tenantSid);
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, roleId);
        List<User> users = userInRoleQueryService.queryUsersInRole(tenantSid, role.getSid(), 0);
        users.forEach(user -> {
            userInfoForKanBanVOS.add(getUserInfoForKanBanVO(user, tenantSid, tenantId));
        });
        return userInfoForKanBanVOS;
    }

    @Override
    public List<UserInfoForKanBanVO> getUserInfoByOrgSid(long tenantSid, long orgSid) {
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = new ArrayList<>();
        String tenantId = tenantRepository.findIdBySid(tenantSid);
        List<User> users = userInOrgMapper.findUsersByOrgSid(tenantSid, orgSid);
        users.forEach(user -> {
            userInfoForKanBanVOS.add(getUserInfoForKanBanVO(user, tenantSid, tenantId));
        });
        return userInfoForKanBanVOS;
    }

    @Override
    public UserDetailVO getUserBasicInfo(long tenantSid, long sid, CurrentUserDTO dto) {
        User user = userCrudService.findBySid(sid);
        if (user == null) {
            return null;
        }
        UserDetailVO vo = new UserDetailVO(user);
        if (Boolean.TRUE.equals(dto.getRole())) {
            List<QueryRoleResultVO> roles = userInRoleQueryService.queryUserInRoleByUserWithLanguage(tenantSid, user.getSid());
            vo.setRoles(roles);
        }

        if (Boolean.TRUE.equals(dto.getOrg())) {
            List<QueryUserInOrgResultVO> orgs = userInOrgQueryService.queryUserInOrgByUser(tenantSid, user.getSid());
            vo.setOrgs(orgs);
        }
        return vo;
    }

    private UserInfoForKanBanVO getUserInfoForKanBanVO(User user, long tenantSid, String tenantId) {
        // Two queries per user, so building cards for N users costs 2N mapper calls on top of the
        // user list itself.
        List<Map> roleVOS = userInRoleMapper.queryUserInRoleSimpleInfo(tenantSid, user.getSid());
        List<UserInOrgVO> orgVOS = userInOrgMapper.queryUserInOrgInfo(tenantSid, user.getSid());
        UserInfoForKanBanVO userInfoForKanBanVO = new UserInfoForKanBanVO();
        userInfoForKanBanVO.setTenantId(tenantId);
        userInfoForKanBanVO.setId(user.getId());
        userInfoForKanBanVO.setName(user.getName());
        userInfoForKanBanVO.setEmail(user.getEmail());
        // The user's telephone field is exposed under the mobilephone name on the card.
        userInfoForKanBanVO.setMobilephone(user.getTelephone());
        userInfoForKanBanVO.setRoles(roleVOS);
        userInfoForKanBanVO.setUserInOrgs(orgVOS);
        return userInfoForKanBanVO;
    }
}
