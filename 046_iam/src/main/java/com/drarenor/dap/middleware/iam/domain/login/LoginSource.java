package com.drarenor.dap.middleware.iam.domain.login;

/**
 * 登录
 *
 */
public enum LoginSource {

    /** 未识别的登录方式 */
    unknown,
    /** 使用用户名和密码登录 */
    loginUser,
    /** 使用临时Token登录 */
    loginToken,
    /** 快速登录 */
    loginQuery,
    /** AD域登录 */
    loginAd,
    /** 使用密钥登录 */
    loginSecretKey,
    /** 使用服务内部登录 */
    loginService,
    /** 使用服务内部数智登录 */
    loginServiceDrarenor,
    /** 使用服务内部FII登录 */
    loginServiceFii,
    /** 登录所有租户 */
    loginAll,
    /** 使用密码卡登录*/
    loginCardKey,
    /** 点击接收验证码登录*/
    loginVerificationCode,
    /** 人脸登录 */
    loginFaceRecognition,
    /** 内网登录 */
    loginInternal,
    /** 通过跨区登录 */
    crossRegion,


    /** 用户刷新 */
    refreshUser,
    /** 租户刷新 */
    refreshTenant,
    /** 系统刷新 */
    refreshSys,
    /** 切换用户 */
    changeUser,
    /** agent 登录 */
    agent;

    /**
     * Matches by dropping every "login" substring from the constant name and comparing
     * case-insensitively, e.g. loginSecretKey becomes SecretKey, which matches secretKey.
     * Constants without the prefix, such as crossRegion and agent, match directly. Anything
     * unmatched, e.g. tempUserToken, falls back to unknown; a null identityType throws
     * NullPointerException.
     */
    public static LoginSource get(IdentityType identityType) {
        for (LoginSource value : LoginSource.values()) {
            String login = value.name().replace("login", "");
            if (login.equalsIgnoreCase(identityType.name())) {
                return value;
            }
        }
        return LoginSource.unknown;
    }

}
