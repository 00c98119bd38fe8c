package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.Authorization;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface AuthorizationRepository extends BaseEntityRepository<Authorization, Long> {
    /**
     * Overloads the inherited existsById: this one matches the String id property, not the Long
     * key.
     */
    boolean existsById(String id);
}
