package com.drarenor.dap.middleware.iam.service.token;

import com.drarenor.dap.middleware.auth.AuthoredDevice;

import java.util.Map;

/**
 * Single sign-on between apps: the signed-in user of one app gets a short-lived code for another
 * app, which that app trades for the user's token in it.
 */
public interface AppSSOService {

    /**
     * Issues a code that lets the current user sign in to targetAppId.
     */
    String getAuthCode(String targetAppId);

    /**
     * Trades a code issued from sourceAppId for the user's token in the target app.
     */
    Map<String, Object> getUserTokenByAuthCode(String sourceAppId, String authCode, AuthoredDevice device);
}
