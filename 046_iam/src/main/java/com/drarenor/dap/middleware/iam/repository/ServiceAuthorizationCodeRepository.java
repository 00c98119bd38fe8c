package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface ServiceAuthorizationCodeRepository extends BaseEntityRepository<ServiceAuthorizationCode, Long> {

    /**
     * Single result: more than one row with this code makes Spring Data throw
     * IncorrectResultSizeDataAccessException.
     */
    ServiceAuthorizationCode findByCode(String code);

    ServiceAuthorizationCode findByCodeAndTenantSid(String code, long tenantSid);

    boolean existsByTenantSidAndDisabledAndType(long tenantSid, Boolean disabled, int type);

    /**
     * Newest first by create date.
     */
    List<ServiceAuthorizationCode> getByTenantSidAndDisabledAndTypeOrderByCreateDateDesc(long tenantSid, Boolean disabled, int type);
}
