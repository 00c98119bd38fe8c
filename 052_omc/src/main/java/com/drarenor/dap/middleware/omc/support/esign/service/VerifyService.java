/*
 * Looks up a user's real-name and tenant certification from a user token.
 */
package com.drarenor.dap.middleware.omc.support.esign.service;

import com.drarenor.dap.middleware.omc.support.esign.domain.Verification;

public interface VerifyService {

    Verification getVerify(String userToken);
}
