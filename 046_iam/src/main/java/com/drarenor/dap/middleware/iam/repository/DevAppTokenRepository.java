/*
 * Finds a DevAppToken by its token value.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

public interface DevAppTokenRepository extends BaseEntityWithIdRepository<DevAppToken,Long> {
    /**
     * Returns null for an unknown token.
     */
    DevAppToken findByToken(String s);

}
