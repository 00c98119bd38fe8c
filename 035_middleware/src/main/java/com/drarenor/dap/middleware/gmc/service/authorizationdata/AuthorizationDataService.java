package com.drarenor.dap.middleware.gmc.service.authorizationdata;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.GenerateAuthorizationDataVO;

/**
 * Authorization codes handed out under dealer authorizations.
 */
public interface AuthorizationDataService {

    void generateAuthorizationData(GenerateAuthorizationDataVO vo);

    /**
     * Marks a code abolished, so its sets count toward the contract again.
     */
    void abolishAuthorizationData(long sid);
}
