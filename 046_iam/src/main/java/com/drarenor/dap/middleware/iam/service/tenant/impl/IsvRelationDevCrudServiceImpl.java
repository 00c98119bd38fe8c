/*
 * Manages link records between an ISV tenant and the developer tenants tied to it. Entity reads,
 * existence checks and deletes go through IsvRelationDevRepository, which getRepository also gives
 * to BaseEntityManagerService for its generic operations. Developer details come back as VOs from
 * TenantMapper rather than as entities.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.iam.domain.tenant.IsvRelationDevVO;
import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.IsvRelationDevRepository;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class IsvRelationDevCrudServiceImpl extends BaseEntityManagerService<IsvRelationDev>
        implements IsvRelationDevCrudService {

    @Autowired
    private IsvRelationDevRepository isvRelationDevRepository;

    @Autowired
    private TenantMapper tenantMapper;

    @Override
    protected JpaRepository getRepository() {
        return this.isvRelationDevRepository;
    }

    @Override
    public List<IsvRelationDev> queryIsvRelationDevByIsvTenantSid(long isvTenantSid) {
        // Returns the raw link entities for one ISV tenant.
        return this.isvRelationDevRepository.findByIsvTenantSid(isvTenantSid);
    }

    @Override
    public List<IsvRelationDevVO> queryDevInfoByIsvTenantSid(long isvTenantSid) {
        // Uses the mapper instead of the repository, so the result is IsvRelationDevVO rows shaped
        // by the mapper query, not IsvRelationDev entities.
        return this.tenantMapper.findDevInfoByIsvTenantSid(isvTenantSid);
    }

    @Override
    public void deleteByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid) {
        // Removes a single ISV-to-developer link identified by both tenant sids.
        this.isvRelationDevRepository.deleteByIsvTenantSidAndDevTenantSid(isvTenantSid, devTenantSid);
    }

    @Override
    public void deleteByIsvTenantSid(long isvTenantSid) {
        // Removes every link owned by the ISV tenant.
        this.isvRelationDevRepository.deleteByIsvTenantSid(isvTenantSid);
    }

    @Override
    public boolean existsByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid) {
        return this.isvRelationDevRepository.existsByIsvTenantSidAndDevTenantSid(isvTenantSid, devTenantSid);
    }

    @Override
    public boolean existsByDevTenantSid(long devTenantSid) {
        // Checks only the developer side, telling whether any ISV links this developer tenant.
        return this.isvRelationDevRepository.existsByDevTenantSid(devTenantSid);
    }

}
