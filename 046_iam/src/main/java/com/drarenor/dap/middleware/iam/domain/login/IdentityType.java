package com.drarenor.dap.middleware.iam.domain.login;

/**
 * 登陆凭证
 */
public enum IdentityType {

    /** 使用用户名和密码登录 */
    user,
    /** 使用临时Token登录 */
    token,
    /** 快速登录 */
    query,
    /** AD域登录 */
    ad,
    /** 使用密钥登录 */
    secretKey,
    /** 使用服务内部登录 */
    service,
    /** 登录所有租户 */
    all,
    /** 使用密码卡登录*/
    cardKey,
    /** 点击接收验证码登录 */
    verificationCode,
    /** 人脸登录 */
    faceRecognition,
    /** 内网登录 */
    internal,
    /** 通过OAuth授权登录 */
    oauth,
    /** 通过huaweiOAuth授权登录 */
    huaweiOAuth,
    /** 通过AgentToken登录 */
    agent,
    /** 二次登录方式 */
    tempUserToken,
    /** 单点登录**/
    grant,
    /** 跨区登录 **/
    crossRegion;

    /**
     * Only user, token and query count as general; every other identity type, and null, returns
     * false.
     */
    public static boolean general(IdentityType identityType) {
        return identityType == user
                || identityType == token || identityType == query;
    }

}
