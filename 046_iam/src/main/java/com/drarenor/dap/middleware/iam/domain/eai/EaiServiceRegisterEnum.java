/*
 * Maps each EAI service the IAM module registers to its dotted service name, covering token
 * analysis, login, access tokens, keys and account mappings. Callers read the name through
 * getServiceName.
 */
package com.drarenor.dap.middleware.iam.domain.eai;

public enum EaiServiceRegisterEnum {
    //使用token解密信息
    IAM_IDENTITY_TOKEN_ANALYZE("iam.identity.token.analyze"),
    //使用userId和tenantId获取用户信息
    IAM_USER_EMP_GET("iam.user.emp.get"),
    //使用provider和employeeCode获取userId,tenantId
    IAM_USER_MAPPING_GET("iam.user.mapping.get"),
    //使用account和password获取access_token
    IAM_OAUTH_ACCESSTOKEN_GET("iam.oauth.accesstoken.get"),
    //使用userId和tenantId获取用户信息
    IAM_USER_INFO_GET("iam.user.info.get"),
    //登录
    IAM_IDENTITY_LOGIN("iam.identity.login"),
    //获取映射账号的信息
    IAM_APP_MAPPING_USERS_GET("iam.app.mapping.users.get"),
    //根據product给定的id,以及before这2个参数来判断从哪个租户获取映射的用戶去轉換access Token
    IAM_USER_MAPPING_ACCESSTOKEN_GET("iam.user.mapping.accesstoken.get"),
    //获取公钥
    IAM_IDENTITY_PUBLICKY_GET("iam.identity.publickey.get"),
    //获取AES密钥，用于AES加密算法
    IAM_IDENTITY_AES_KEY_GET("iam.identity.aes.key.get"),
    //简化登录
    IAM_IDENTITY_TENANT_TOKEN_GET("iam.identity.tenant.token.get"),
    //输入当前sid和aid获取用户的accessToken
    IAM_USER_ACCESSTOKEN_GET("iam.user.accesstoken.get"),
    //获取当前租户下面所有mapping关系
    IAM_APP_MAPPINGS_GET("iam.app.mappings.get");

    EaiServiceRegisterEnum(String serviceName) {
        this.serviceName = serviceName;
    }

    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Enum constants are single shared instances, so a name set here is seen by every later user
     * of that constant for the life of the class loader.
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


}
