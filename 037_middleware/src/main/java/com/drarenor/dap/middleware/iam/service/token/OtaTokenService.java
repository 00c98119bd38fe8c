package com.drarenor.dap.middleware.iam.service.token;

import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.domain.token.OtaResultVO;
import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

/**
 * One-time tokens, each of which can be checked only once.
 */
public interface OtaTokenService {

    /**
     * Uses up a one-time token: an expired token answers its error, a valid one its parameters.
     * Either way the token is gone afterwards.
     */
    OtaResultVO checkOtaToken(IamAuthoredUser authoredUser, GrantTypeInfo grantTypeInfo, OtaToken otaToken);
}
