/*
 * Binds the generic entity service base class to ServiceTenantTrustRelation and adds one lookup of
 * the relation for a provider and tenant pair, delegated to the repository.
 */
package com.drarenor.dap.middleware.iam.service.service.permission.impl;

import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.iam.repository.SpTenantTrustRelationRepository;
import com.drarenor.dap.middleware.iam.service.service.permission.SpTenantTrustRelationService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 服务供应商授权租户和信任关系表
 *
 */
@Service
public class SpTenantTrustRelationServiceImpl extends BaseEntityManagerService<ServiceTenantTrustRelation> implements SpTenantTrustRelationService {

    @Autowired
    private SpTenantTrustRelationRepository spTenantTrustRelationRepository;

    /**
     * Narrows the return type to the concrete repository, which the lookup below also uses through
     * the field.
     */
    @Override
    protected SpTenantTrustRelationRepository getRepository() {
        return spTenantTrustRelationRepository;
    }

    /**
     * The provider sid is passed as the owner sid, and the tenant sid as the target sid, of the
     * repository query.
     */
    @Override
    public ServiceTenantTrustRelation findByOwnerSidAndTargetId(long providerSid, long tenantSid) {
        return spTenantTrustRelationRepository.findByOwnerSidAndTargetSid(providerSid, tenantSid);
    }
}
