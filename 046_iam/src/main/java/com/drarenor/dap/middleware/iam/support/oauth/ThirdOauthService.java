package com.drarenor.dap.middleware.iam.support.oauth;

import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;

/**
 * 第三方Oauth接口
 *
 */
public interface ThirdOauthService {


    /**
     * 服务商标识
     */
    String type();

    /**
     * 是否支持oauth服务
     */
    boolean support(OAuthLoginInfo loginInfo);


    /**
     * 第三方Web平台登录
     */
    IamAuthoredUser getWebAccessToken(OAuthLoginInfo input);


    /**
     * 第三方App平台登录
     */
    IamAuthoredUser getAppAccessToken(OAuthLoginInfo input);


}
