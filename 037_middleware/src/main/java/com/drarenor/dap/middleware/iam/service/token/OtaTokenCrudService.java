package com.drarenor.dap.middleware.iam.service.token;

import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Storage of one-time tokens, looked up by their value.
 */
public interface OtaTokenCrudService extends EntityManagerService<OtaToken> {

    /**
     * The stored one-time token with that value, or null.
     */
    OtaToken findByToken(String token);
}
