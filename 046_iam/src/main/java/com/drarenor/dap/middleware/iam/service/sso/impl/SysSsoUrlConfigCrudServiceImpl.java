package com.drarenor.dap.middleware.iam.service.sso.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.repository.SysSsoUrlConfigRepository;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysSsoUrlConfigCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<SysSsoUrlConfig> implements SysSsoUrlConfigCrudService {

    @Autowired
    private SysSsoUrlConfigRepository sysSsoUrlConfigRepository;

    @Override
    protected UnionKey createUnionKey() {
        // The field order here must match the argument order in findBySysIdAndSsoType.
        return UnionKey.create().apply(SysSsoUrlConfig.class).add("sysId").add("ssoType");
    }

    @Override
    protected SysSsoUrlConfigRepository getRepository() {
        return sysSsoUrlConfigRepository;
    }

    @Override
    public SysSsoUrlConfig findBySysIdAndSsoType(String sysId, String ssoType) {
        // The arguments are passed in the key's order, sysId and then ssoType.
        return findByUnionKey(sysId, ssoType);
    }
}
