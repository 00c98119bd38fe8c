package com.drarenor.dap.middleware.iam.service.oauth.impl;

import com.drarenor.dap.middleware.iam.entity.OauthApp;
import com.drarenor.dap.middleware.iam.repository.OauthAppRepository;
import com.drarenor.dap.middleware.iam.service.oauth.OauthAppCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OauthAppCrudServiceImpl extends BaseEntityManagerService<OauthApp> implements OauthAppCrudService {

    @Autowired
    private OauthAppRepository oauthAppRepository;

    /**
     * The base class runs its generic operations through this repository.
     */
    @Override
    protected OauthAppRepository getRepository() {
        return oauthAppRepository;
    }
}
