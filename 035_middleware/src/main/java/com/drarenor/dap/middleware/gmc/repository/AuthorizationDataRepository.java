package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface AuthorizationDataRepository extends BaseEntityRepository<AuthorizationData, Long> {
    boolean existsByAuthorizationSid(long authorizationSid);

    boolean existsByCode(String code);

    /**
     * Returns an empty list, never null, when the authorization has no data rows.
     */
    List<AuthorizationData> findByAuthorizationSid(long authorizationSid);
}
