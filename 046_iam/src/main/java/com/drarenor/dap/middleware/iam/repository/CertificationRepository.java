/*
 * Finds a tenant's DevCertificationDO by tenant or by warehouse project name.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CertificationRepository extends BaseEntityRepository<DevCertificationDO,Long> {

    /**
     * Each lookup returns null on no match and throws if several rows match.
     */
    DevCertificationDO findByTenantSid(long tenantSid);

    DevCertificationDO findByWarehouseProjectName(String warehouseProjectName);

}
