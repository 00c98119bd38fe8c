package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.DevSysAuthorization;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DevSysAuthorizationRepository extends BaseEntityRepository<DevSysAuthorization, Long> {

    /**
     * This is a single-result query. More than one row with this code makes it throw, and none
     * gives null.
     */
    DevSysAuthorization findByCode(String code);
}
