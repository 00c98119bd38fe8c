package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.language.service.LanguageService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserInRoleQueryServiceImpl implements UserInRoleQueryService {

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private LanguageService languageService;

    @Override
    public List<QueryRoleResultVO> queryUserInRoleByUser(long tenantSid, long userSid) {
        return userInRoleMapper.queryUserInRoleByUser(tenantSid, userSid);
    }

    @Override
    public List<QueryRoleResultVO> queryUserInRoleByUserWithLanguage(long tenantSid, long userSid) {
        // Same rows as queryUserInRoleByUser, passed through LanguageService.parse with Role as
        // the entity type.
        return languageService.parse(userInRoleMapper.queryUserInRoleByUser(tenantSid, userSid), QueryRoleResultVO.class, Role.class);
    }

    @Override
    public QueryRoleResultVO queryUserInRoleByUserAndRole(long tenantSid, long userSid, String roleId) {
        return userInRoleMapper.queryUserInRoleByUserAndRole(tenantSid, userSid, roleId);
    }

    @Override
    public List<QueryRoleResultVO> batchQueryUserInRole(long tenantSid, List<Long> roleSids) {
        // A null or empty role list returns a new empty list without calling the mapper.
        return CollectionUtils.isEmpty(roleSids) ? new ArrayList<>() : userInRoleMapper.batchQueryUserInRole(tenantSid, roleSids);
    }

    @Override
    public List<User> queryUsersInRole(long tenantSid, long roleSid, Integer status) {
        return userInRoleMapper.queryUserInRoleInTenant(tenantSid, roleSid, status);
    }

    @Override
    public List<User> queryUserNotInRole(long tenantSid, long roleSid, Integer status) {
        // Reuses the paged query with only the status set; no page is started here, so the whole
        // list is returned.
        UserInRoleInfoVO condition = new UserInRoleInfoVO();
        condition.setStatus(status);
        return userInRoleMapper.queryUserNotInRoleInTenantPage(tenantSid, roleSid, condition);
    }

    @Override
    public PageSerializable<User> queryUserNotInRolePage(long tenantSid, long roleSid, UserInRoleInfoVO condition) {
        // startPage applies only to the first query run inside the lambda; the result also carries
        // the total count.
        return PageHelper.startPage(condition.getPageNum(), condition.getPageSize())
                .doSelectPageSerializable(() -> userInRoleMapper.queryUserNotInRoleInTenantPage(tenantSid, roleSid, condition));
    }

    @Override
    public List<UserInfoVO> queryUserListInRole(long roleSid, long tenantSid, UserInRoleInfoVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        return userInRoleMapper.queryUserListInRole(tenantSid, roleSid, condition, pageNum, pageSize, orderBy);
    }

    @Override
    public List<UserInfoVO> queryUserListInRoleUserName(long roleSid, long tenantSid, String userName) {
        return userInRoleMapper.queryUserInRoleUserName(tenantSid, roleSid, userName);
    }
}
