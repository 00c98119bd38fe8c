package com.drarenor.dap.middleware.iam.support.remote.domain.message;

/**
 * 内容类型
 *
 */
public enum MailTypeEnum {
    /**
     * 邮箱注册消息
     */
    IAM_TENANT_REGISTER,
    /**
     * 验证邮箱真实性
     */
    IAM_TENANT_AUTHENTICATION,
    /**
     * 邮箱验证通过
     */
    IAM_TENANT_AUTHENTICATION_PASS,
    /**
     * 注册成功
     */
    IAM_TENANT_REGISTER_PASS,
    /**
     * 邮箱信息审批、验证失败
     */
    IAM_TENANT_AUTHENTICATION_REJECT,
    /**
     * 注册失败
     */
    IAM_TENANT_REGISTER_REJECT,
    /**
     * These short, unprefixed constants sit among the IAM_-prefixed ones; callers may persist or
     * send the name() string, so renaming or removing any constant can break them.
     */
    REGISTER,
    CONFIRM_SUCCESS,
    CONFIRM_FAIL,
    /**
     * INVITE and APPLY are distinct from IAM_USER_APPLY and the IAM_INVITE_* constants; choose the
     * exact one the receiver expects.
     */
    INVITE,
    APPLY,
    CANCEL,
    /**
     * 申请加入企业用户
     */
    IAM_USER_APPLY,
    /**
     * 已有账号邀请用户加入企业
     */
    IAM_INVITE_USER_LOGIN,
    /**
     * 已有账号邀请用户加入企业 中文
     */
    IAM_INVITE_USER_LOGIN_ZH_CN,
    /**
     * 已有账号邀请用户加入企业 中文繁体
     */
    IAM_INVITE_USER_LOGIN_ZH_TW,
    /**
     * 已有账号邀请用户加入企业 英文
     */
    IAM_INVITE_USER_LOGIN_EN_US,
    /**
     * 已有账号邀请用户加入企业 越南文
     */
    IAM_INVITE_USER_LOGIN_VI_VN,
    /**
     * 开发者已有账号邀请用户加入企业
     */
    DEV_INVITE_USER_LOGIN,
    /**
     * ISV已有账号邀请用户加入企业
     */
    ISV_INVITE_USER_LOGIN,
    /**
     * 专属账号邀请用户注册
     */
    IAM_INVITE_USER_REGISTER,
    /**
     * 专属账号邀请用户注册 中文简体
     */
    IAM_INVITE_USER_REGISTER_ZH_CN,
    /**
     * 专属账号邀请用户注册 中文繁体
     */
    IAM_INVITE_USER_REGISTER_ZH_TW,
    /**
     * 专属账号邀请用户注册 英文
     */
    IAM_INVITE_USER_REGISTER_EN_US,
    /**
     * 专属账号邀请用户注册 越南文
     */
    IAM_INVITE_USER_REGISTER_VI_VN,
    /**
     * 邀请内部用户登录
     */
    IAM_INVITE_DRARENOR_USER_LOGIN,
    /**
     * 开发者邀请内部用户登录
     */
    DEV_INVITE_DRARENOR_USER_LOGIN,
    /**
     * ISV邀请内部用户登录
     */
    ISV_INVITE_DRARENOR_USER_LOGIN,
    /**
     * 同意用户申请
     */
    IAM_USER_APPLY_PASS,
    /**
     * 拒绝用户申请
     */
    IAM_USER_APPLY_REJECT,
    /**
     * 生成体验账号
     */
    IAM_EXPERIENCE_ACCOUNT,
    /**
     * 电子邮件修改
     */
    IAM_EMAIL_CHANGE,
    /**
     * 手机号修改
     */
    IAM_TELEPHONE_CHANGE,
    /**
     * 手机发送邀请用户注册
     */
    IAM_INVITE_USER_REGISTER_SMS,

    /**
     * 手机发送邀请用户登录
     */
    IAM_INVITE_USER_LOGIN_SMS,
    /**
     * 手机发送密码
     */
    IAM_PASSWORD_TELEPHONE_SEND,
    /**
     * 邮箱发送密码
     */
    IAM_PASSWORD_EMAIL_SEND,
    /**
     * 开发者邮箱发送密码
     */
    IAM_DEV_PASSWORD_EMAIL_SEND,
    /**
     * ISV邮箱发送密码
     */
    IAM_ISV_PASSWORD_EMAIL_SEND,
    /**
     * 服务上架申请审核
     */
    IAM_SERVICE_AUDIT,
    /**
     * 服务上架申请
     */
    IAM_SERVICE_APPLY,
    /**
     * 服务上架申请成功
     */
    IAM_SERVICE_PASS_AUDIT,
    /**
     * 服务上架申请拒绝
     */
    IAM_SERVICE_REFUSE_APPLY,
    /**
     * 交接拥有者用户信件
     */
    IAM_TRANSFER_TENANT_OWNER_USER,
    /**
     * 切换资料库redis信息
     */
    IAM_REDIS_SWITCH_OK,
    /**
     * 开发者申请测试账号成功
     */
    IAM_DEV_APPLY_TEST_ACCOUNT_SUCCESS,
    /**
     * 开发者申请测试账号失败
     */
    IAM_DEV_APPLY_TEST_ACCOUNT_FAIL,
    /**
     * 删除购买商品
     */
    IAM_DELETE_PURCHASE_GOODS,
    /**
     * 租户导出数据失败
     */
    IAM_TENANT_EXPORT_DATA_FAIL,
    /**
     * 交接创建人被拒绝
     */
    IAM_TRANSFER_CREATOR_REJECT,

    /**
     * ISV创建者 入住申请审核 通知邮件
     */
    ISV_JIONIN_APLY_ADUT,

    /**
     * ISV创建者 入住申请审核 通过
     */
    ISV_JIONIN_SUCCESS,

    /**
     * ISV创建者 入住申请审核 拒绝
     */
    ISV_JIONIN_REJECT,

    /**
     * 公有云租户:重置密码
     */
    PASSWORD_SEND,


    /**
     * 私有云租户:重置密码
     */
    ATHENA_PASSWORD_SEND,


    /**
     * 公有云内部成员:邀请租户成员 内部成员无需注册 只需登录
     */
    INVITE_DRARENOR_USER_REGISTER,

    /**
     * 私有云内部成员:邀请租户成员 内部成员无需注册 只需登录
     */
    ATHENA_DRARENOR_USER_REGISTER,


    /**
     * 公有云租户:成员通过验证码邀请租户成功
     */
    INVITE_USER_REGISTER,

    /**
     * 私有云租户:成员通过验证码邀请租户成功
     */
    ATHENA_INVITE_USER_REGISTER,


    /**
     * 公有云租户:租户邀请成员 成员无需注册 只需登录
     */
    INVITE_USER_LOGIN,
    /**
     * 私有云租户:租户邀请成员 成员无需注册 只需登录
     */
    ATHENA_INVITE_USER_LOGIN,

    /**
     * 公有云未注册用户:用户主动申请加入租户
     */
    USER_APPLY_JOIN_TENANT,

    /**
     * 私有云未注册用户:用户主动申请加入私有云租户
     */
    ATHENA_USER_APPLY_JOIN_TENANT

}
