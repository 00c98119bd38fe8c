/*
 * Spring Data repository for ISV credentials that lists a tenant's credentials and fetches a
 * single credential by dev key.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IsvCredential;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface IsvCredentialRepository extends BaseEntityRepository<IsvCredential, Long> {

    List<IsvCredential> findByTenantSid(long tenantSid);

    IsvCredential findByDevKey(String devKey);
}
