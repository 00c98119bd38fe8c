package com.drarenor.dap.middle.encrypt.support;

import java.util.List;

/**
 * 获取secret抽象接口
 *
 */
public interface DapSecretSupport {

    /**
     * 获取应用Secret
     *
     * @param userToken
     * @param appToken
     * @return
     */
    String getAppSecret(String userToken, String appToken);

    /**
     * 获取历史应用Secret
     *
     * @param userToken
     * @param appToken
     * @return
     */
    List<String> getEnableAppSecret(String userToken, String appToken);

    /**
     * 获取开发者Secret
     *
     * @param userToken
     * @param devKey
     * @return
     */
    String getDevSecret(String userToken, String devKey);
}
