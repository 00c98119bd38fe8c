package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.IsvRelationDevVO;
import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Links between an ISV tenant and developer tenants. Deletes and existence checks name a link by
 * the pair of tenant sids.
 */
public interface IsvRelationDevCrudService extends EntityManagerService<IsvRelationDev> {

    List<IsvRelationDev> queryIsvRelationDevByIsvTenantSid(long isvTenantSid);

    List<IsvRelationDevVO> queryDevInfoByIsvTenantSid(long isvTenantSid);

    void deleteByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid);

    void deleteByIsvTenantSid(long isvTenantSid);

    boolean existsByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid);

    boolean existsByDevTenantSid(long devTenantSid);
}
