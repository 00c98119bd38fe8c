/*
 * Registers a login handler under the FEISHU come-from id, and answers both the web and the app
 * login request by passing the login info to the inherited getUser, so both entry points give the
 * same result.
 */
package com.drarenor.dap.middleware.iam.support.feishu;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.oauth.AbstractThirdOauthService;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;

import org.springframework.stereotype.Service;

@Service
public class Login4FeiShuServiceImpl extends AbstractThirdOauthService {
    @Override
    public String type() {
        return ComeFromEnum.FEISHU.getId();
    }

    @Override
    public IamAuthoredUser getWebAccessToken(OAuthLoginInfo loginInfo) {
        return getUser(loginInfo);
    }


    @Override
    public IamAuthoredUser getAppAccessToken(OAuthLoginInfo loginInfo) {
        return getUser(loginInfo);
    }


}
