package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Only the inherited base operations are used; no custom queries are declared.
 */
public interface TransferCreatorRepository extends BaseEntityRepository<TransferCreatorApplication, Long> {
}
