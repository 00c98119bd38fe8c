package com.drarenor.dap.middleware.iam.service.usermapping.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.repository.UserMappingRepository;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserMappingCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<UserMapping> implements UserMappingCrudService {

    @Autowired
    private UserMappingRepository userMappingRepository;

    @Override
    protected UnionKey createUnionKey() {
        // This field order is the argument order for findByUnionKey and deleteByUnionKey; appId
        // holds the VO's identityId.
        return UnionKey.create().apply(UserMapping.class).add("tenantSid").add("userSid").add("appId").add("account");
    }

    @Override
    protected UserMappingRepository getRepository() {
        return userMappingRepository;
    }

    @Override
    public List<UserMapping> findByTenantSidAndUserSidAndAccount(long tenantSid, long userSid, String account) {
        return userMappingRepository.findByTenantSidAndUserSidAndAccount(tenantSid, userSid, account);
    }
}
