/*
 * Stores Tenant records through the id-based manager base class, which uses the repository from
 * getRepository. It also defaults the resource-acquire mode on create, checks the tenant id in
 * validate, and passes owner-, source- and sid-based lookups straight to TenantRepository.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.iam.constant.enums.ResAcquireModeEnum;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 租户 Crud 实现类
 */
@Service
public class TenantCrudServiceImpl
        extends BaseEntityWithIdManagerService<Tenant>
        implements TenantCrudService {

    @Autowired
    private TenantRepository tenantRepository;

    @Override
    protected TenantRepository getRepository() {
        return this.tenantRepository;
    }

    @Override
    public long create(Tenant tenant) {
        // A tenant that arrives without a resource-acquire mode gets the development-subscriptions
        // value before the base create stores it; an explicit mode is kept.
        if(tenant.getResAcquireMode() == null) {
            tenant.setResAcquireMode(ResAcquireModeEnum.DEVELOPMENT_SUBSCRIPTIONS.getValue());
        }
        return super.create(tenant);
    }

    @Override
    public void validate(Tenant tenant) {
        // Rejects the tenant whenever StringUtil.checkTenantId fails; the message names an empty
        // id or one holding a slash, backslash or dot.
        if (!StringUtil.checkTenantId(tenant.getId())) {
            throw new IllegalArgumentException("法人企业ID为空或包含“/”,“\\”,“.”，请检查");
        }
    }

    @Override
    public List<Tenant> queryTenantByOwnerUserSid(long userSid) {
        return tenantRepository.findByOwnerUserSid(userSid);
    }

    @Override
    public Tenant findIndividualTenant(long ownerUserSid, Integer enterpriseType) {
        // A null enterpriseType uses the repository's dev lookup by owner; any other value returns
        // that owner's first tenant of the given type.
        if (enterpriseType == null) {
            return tenantRepository.findDevByOwnerUserSid(ownerUserSid);
        } else {
            return tenantRepository.findFirstByOwnerUserSidAndEnterpriseType(ownerUserSid,enterpriseType);
        }
    }

    @Override
    public List<Tenant> findBySourceTenantSid(long sourceTenantSid) {
        return tenantRepository.findBySourceTenantSid(sourceTenantSid);
    }

    @Override
    public Tenant findTenantByTenantId(String tenantId) {
        return tenantRepository.findByTenantId(tenantId);
    }

    @Override
    public List<Tenant> findBySidIn(List<Long> tenantSids) {
        // findAllById matches on primary keys, so these must be tenant sids, not tenant id
        // strings.
        return tenantRepository.findAllById(tenantSids);
    }

    @Override
    public void updateDealerBySid(Boolean dealer, Long sid) {
        tenantRepository.updateDealerBySid(dealer,sid);
    }
}
