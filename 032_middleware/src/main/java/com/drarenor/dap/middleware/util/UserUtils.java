package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.auth.AuthoredSys;

/**
 * The signed-in user and app of the current request ({@link TokenUtils}), and the app token.
 */
public class UserUtils extends TokenUtils {

    /**
     * Null when the current request has no authored app, never an exception.
     */
    public static String getAppToken() {
        AuthoredSys sys = getAuthoredSys();
        return sys == null ? null : sys.getToken();
    }
}
