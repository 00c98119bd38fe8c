package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Read-only lookups of user-org links, always scoped by tenant.
 */
@Service
public class UserInOrgQueryServiceImpl implements UserInOrgQueryService {

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Override
    public List<QueryUserInOrgResultVO> queryUserInOrgByUser(long tenantSid, long userSid) {
        return userInOrgMapper.queryUserInOrgByUser(tenantSid, userSid);
    }

    @Override
    public List<QueryUserInOrgResultVO> queryUserInOrgByOrg(long tenantSid, long orgSid) {
        return userInOrgMapper.queryUserInOrgByOrg(tenantSid, orgSid);
    }

    @Override
    public List<QueryUserInOrgResultVO> batchQueryUserInOrgByOrg(long tenantSid, List<Long> orgSids) {
        // A null or empty org list returns a new empty list without calling the mapper.
        return CollectionUtils.isEmpty(orgSids) ? new ArrayList<>() : userInOrgMapper.batchQueryUserInOrgByOrg(tenantSid, orgSids);
    }

    @Override
    public List<User> findUserByOrgSid(long tenantSid, long orgSid) {
        return userInOrgMapper.findUserByOrgSid(tenantSid, orgSid);
    }
}
