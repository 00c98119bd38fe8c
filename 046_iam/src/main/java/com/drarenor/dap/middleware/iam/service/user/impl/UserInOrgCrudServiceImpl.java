package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.domain.user.OrgInUserVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.repository.UserInOrgRepository;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Link rows between users and orgs, keyed by user and org with no tenant.
 */
@Service
public class UserInOrgCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<UserInOrg> implements UserInOrgCrudService {

    @Autowired
    private UserInOrgRepository userInOrgRepository;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Override
    protected UnionKey createUnionKey() {
        // The key order (userSid, orgSid) is the argument order for findByUnionKey,
        // existsByUnionKey and deleteByUnionKey.
        return UnionKey.create().apply(UserInOrg.class).add("userSid").add("orgSid");
    }

    @Override
    protected UserInOrgRepository getRepository() {
        return userInOrgRepository;
    }

    @Override
    public List<QueryUserInOrgResultVO> getUserInOrgByUser(long tenantSid, long userSid) {
        return userInOrgMapper.queryUserInOrgByUser(tenantSid, userSid);
    }

    @Override
    public List<OrgInUserVO> getOrgInUserVO(long tenantSid, long userSid) {
        return userInOrgMapper.queryOrgInUser(tenantSid, userSid);
    }
}
