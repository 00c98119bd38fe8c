package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.ContractFile;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface ContractFileRepository extends BaseEntityRepository<ContractFile, Long> {

    /**
     * Has no filter: it returns the row with the lowest sid, or null when the table is empty.
     */
    ContractFile findFirstByOrderBySid();
}
