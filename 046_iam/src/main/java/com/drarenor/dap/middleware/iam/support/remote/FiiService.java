/*
 * Declares account lookup from a LoginUser, fetching an access token from a parameter map, and a
 * user-id call that takes such a token.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;

import java.util.Map;

public interface FiiService {
    String getAccount(LoginUser param);

    String getAccessToken(Map<String, Object> url);

    String getUserId(Map<String, Object> url, String token);
}
