package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.AppToken;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

/**
 * The interface App token repository.
 *
 */
public interface AppTokenRepository extends BaseEntityWithIdRepository<AppToken, Long> {

}
