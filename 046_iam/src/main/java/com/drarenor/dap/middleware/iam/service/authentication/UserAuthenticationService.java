package com.drarenor.dap.middleware.iam.service.authentication;

import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationTwUserInfoVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserCertification;

import java.util.Map;

/**
 * 用户认证Service
 */
public interface UserAuthenticationService {

    /**
     * 获取认证URL
     * @param user 当前用户
     * @param authMethod 前端回传的认证方式
     * @return Map
     */
    Map<String, String> getUserAuthenticationUrl(User user, String authMethod);

    /**
     * 认证回调
     * @param code 授权码
     * @param zitadelAuthMethod 认证方式
     * @return UserCertification
     */
    UserCertification authenticationCallback(String code, String zitadelAuthMethod);

    /**
     * TW用户认证
     * @param user 用户
     * @param userInfo 用户信息
     * @return Map
     */
    Map<String, Object> authenticationTwUser(User user, AuthenticationTwUserInfoVO userInfo);

    /**
     * 获取认证信息
     * @param userSid 用户Sid
     * @return AuthenticationInfoVO
     */
    AuthenticationInfoVO getAuthenticationInfo(long userSid);
}
