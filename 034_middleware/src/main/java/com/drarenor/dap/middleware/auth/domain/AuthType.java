/*
 * Lists the outcomes of an application authorization check and turns each into an error code, a
 * message or an exception. checkAuthResult throws UnauthorizedException for every outcome except
 * AppOk. getCode and getMessage return the same codes and texts without throwing, so the three
 * branch chains must stay in step.
 */
package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

public enum AuthType {

    /**
     * valueOf(int) maps by declaration position (0 AppOk, 1 AppNone, 2 AppExpired, 3 AppNoneUser),
     * so reordering or inserting constants changes how stored integers decode.
     */
    AppOk,AppNone, AppExpired, AppNoneUser;

    /**
     * Any integer outside 0 to 3, including negatives, returns null instead of throwing.
     */
    public static AuthType valueOf(int type){
        for(AuthType authType:AuthType.values()){
            if(authType.ordinal() == type){
                return authType;
            }
        }
        return null;
    }

    public static void checkAuthResult(AuthType authType, AuthoredUser authoredUser, AuthoredSys authoredSys) {

        // A null user or application becomes empty strings, so the messages show empty brackets
        // instead of the text null.
        String userId = authoredUser == null ? "" : authoredUser.getUserId();
        String tenantId = authoredUser == null ? "" : authoredUser.getTenantId();
        String appId = authoredSys == null ? "" : authoredSys.getId();

        checkAuthResult(authType, userId, tenantId, appId);

    }

    public static void checkAuthResult(AuthType authType, String userId, String tenantId, String appId) {
        // A null authType matches no branch and returns without throwing, the same as AppOk.
        if (authType == AuthType.AppOk) {
            return;
        } else if (authType == AuthType.AppNone) {
            String message = String.format("租户[%s]尚未购买应用[%s]", tenantId, appId);
            throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21006, 411002, message);

        } else if (authType == AuthType.AppExpired) {
            String message = String.format("租户[%s]购买的应用[%s]授权已过期", tenantId, appId);
            throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21008, 411004, message);

        } else if (authType == AuthType.AppNoneUser) {
            // The format arguments go tenant, user, application, not in the parameter order of
            // user, tenant, application.
            String message = String.format("租户[%s]用户[%s]尚未得到应用[%s]的授权", tenantId, userId, appId);
            throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21007, 411003, message);

        }
    }

    public static String getCode(AuthType authType) {

        if (authType == AuthType.AppNone) {
            return CommonErrorCode.AUTH_CHECK_21006.getCode();
        } else if (authType == AuthType.AppExpired) {
            return CommonErrorCode.AUTH_CHECK_21008.getCode();
        } else if (authType == AuthType.AppNoneUser) {
            return CommonErrorCode.AUTH_CHECK_21007.getCode();
        }

        // Returned for AppOk and for null.
        return "0";

    }

    public static String getMessage(AuthType authType, String userId, String tenantId, String appId){

        if (authType == AuthType.AppNone) {
            return String.format("租户[%s]尚未购买应用[%s]", tenantId, appId);
        } else if (authType == AuthType.AppExpired) {
            return String.format("租户[%s]购买的应用[%s]授权已过期", tenantId, appId);
        } else if (authType == AuthType.AppNoneUser) {
            return String.format("租户[%s]用户[%s]尚未得到应用[%s]的授权", tenantId, userId, appId);
        }

        return "";
    }
}
