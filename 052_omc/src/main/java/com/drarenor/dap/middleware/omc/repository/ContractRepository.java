package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.Contract;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Declares no queries of its own beyond BaseEntityRepository.
 */
public interface ContractRepository extends BaseEntityRepository<Contract, Long> {
}
