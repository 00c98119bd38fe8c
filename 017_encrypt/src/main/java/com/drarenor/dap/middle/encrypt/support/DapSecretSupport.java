package com.drarenor.dap.middle.encrypt.support;

import java.util.List;

/**
 * 
 * 用户委派凭证
 *
 */
public interface DapSecretSupport {

    /**
     * 获取appSecret
     * 
     * @param userToken userToken
     * @param appToken  appToken
     * @return appSecret
     */
    public String getAppSecret(String userToken,  String appToken);

    /**
     * 获取生效的appSecret列表
     *
     * @param userToken userToken
     * @param appToken  appToken
     * @return appSecret列表
     */
    List<String> getEnableAppSecret(String userToken, String appToken);

    /**
     * 获取devSecret
     * 
     * @param userToken userToken
     * @param devKey    devKey
     * @return devSecret
     */
    public String getDevSecret(String userToken, String devKey);
}
