/*
 * Serves AuthApp queries in two ways. One is paged listing through a mapper under PageHelper. The
 * other checks that a tenant can use a given single sign-on type for an application, consulting
 * the tenant, AuthApp and SSO URL configuration stores in turn.
 */
package com.drarenor.dap.middleware.iam.service.authapp.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.authapp.AuthAppDTO;
import com.drarenor.dap.middleware.iam.domain.authapp.AuthAppVO;
import com.drarenor.dap.middleware.iam.entity.AuthApp;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.AuthAppMapper;
import com.drarenor.dap.middleware.iam.repository.AuthAppRepository;
import com.drarenor.dap.middleware.iam.service.authapp.AuthAppService;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthAppServiceImpl implements AuthAppService {

    @Autowired
    private AuthAppMapper authAppMapper;
    @Autowired
    private AuthAppRepository authAppRepository;
    @Autowired
    private SysSsoUrlConfigCrudService sysSsoUrlConfigCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;

    @Override
    public PageSerializable<AuthAppVO> list(Page page, AuthAppDTO dto) {
        // startPage sets paging and ordering for the next query on this thread, so the mapper call
        // must run inside the lambda for the limits and total count to apply.
        return PageHelper.startPage(page.getPageNum(), page.getPageSize(), page.getOrderBy())
        .doSelectPageSerializable(() -> authAppMapper.list(dto));
    }

    @Override
    public boolean existsByTenantIdAndSysIdAndType(String tenantId, String sysId, String type) {
        // All three conditions must hold: the tenant exists and has OIDC login on, an AuthApp row
        // links its sid to the application and type, and an SSO URL config exists for that
        // application and type. The first failing step returns false.
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null || !tenant.isOidcLogin()) {
            return false;
        }
        AuthApp authApp = authAppRepository.findByTenantSidAndSysIdAndType(tenant.getSid(), sysId, type);
        if (authApp == null) {
            return false;
        }
        SysSsoUrlConfig ssoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sysId, type);
        return ssoUrlConfig != null;
    }
}
