/*
 * Looks up an app secret from tokens, or a tenant dev secret from a dev key.
 */
package com.drarenor.dap.middle.encrypt.support;

public interface DapSecretSupport {
    /**
     * 获取 appSecret
     */
    String getAppSecret(String userToken, String appToken);

    /**
     * 获取 devSecret
     */
    String getDevSecret(String userToken, String devKey);
}
