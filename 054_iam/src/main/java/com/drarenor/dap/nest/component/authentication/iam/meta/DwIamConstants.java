/*
 * Names the HTTP headers that carry the user token and the app token to IAM.
 */
package com.drarenor.dap.nest.component.authentication.iam.meta;

public class DwIamConstants {
    /**
     * 用户消息令牌
     */
    public static final String HeaderUserToken = "digi-middleware-auth-user";

    /**
     * ap消息令牌
     */
    public static final String HeaderAppToken = "digi-middleware-auth-app";
}
