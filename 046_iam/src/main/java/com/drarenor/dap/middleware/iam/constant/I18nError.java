/*
 * Enumerates the error conditions of the identity-and-access code, each constant binding a short
 * error-code string to a dotted message key such as iam.login.identity.21001. The constructor
 * stores the two strings, and getErrorCode and getCode hand them back unchanged; the constants
 * hold no other state and have no other behaviour. Codes group conditions rather than identify
 * them. Most constants carry 20000 and several specific codes are reused, so the constant itself,
 * or its key, is what pins down one condition. The text shown to a user is not stored here, only
 * its key.
 */
package com.drarenor.dap.middleware.iam.constant;

import com.drarenor.dap.middleware.domain.ErrorHandler;

/**
 * Constant order fixes ordinal() and the order of values(). Adding entries at the end leaves
 * existing ordinals alone, while inserting in the middle shifts every later one. Renaming a
 * constant changes name(), and valueOf with the old name then throws IllegalArgumentException.
 * Every constant passes the error code first and the key second, so swapping the arguments
 * silently swaps what the two getters return.
 */
public enum I18nError implements ErrorHandler {
    /**
     * 20004 appears on this constant alone. Other codes are reused: 21001 on five constants, 21002
     * on four, 21018 on three, and 21019, 21021, 21035, 21101, 21102 and 1S101 on two each.
     * ACCESS_TOKEN_GRANT_MAPPING_ERROR and VERIFY_USER_MAPPING_MULTI_USER_ERROR share one key
     * while returning 20000 and 21001 respectively.
     */
    ACCESS_TOKEN_INVALID("20004", "iam.oauth.error.accessTokenInvalid"),
    /**
     * The four constants from here to ERROR_GROUND_LOGIN_21001, plus
     * VERIFY_USER_MAPPING_MULTI_USER_ERROR further down, share 21001, so a handler switching on
     * the code cannot tell them apart. Their keys differ: for example, ERROR_LOGIN_21001_1 gives
     * getErrorCode() 21001 and getCode() iam.login.identity.login.21001.1.
     */
    ERROR_21001("21001", "iam.login.identity.21001"),
    ERROR_LOGIN_21001("21001", "iam.login.identity.login.21001"),
    ERROR_LOGIN_21001_1("21001", "iam.login.identity.login.21001.1"),
    /**
     * Its key differs from ERROR_LOGIN_21001's only by the inserted ground segment. The code is
     * the same 21001, so choosing one over the other changes only which text the key resolves to.
     */
    ERROR_GROUND_LOGIN_21001("21001", "iam.login.identity.ground.login.21001"),
    /**
     * ERROR_21002 and ERROR_21002_1 both return 21002, as do ERROR_21017 and
     * LOGIN_USERNAME_PASSWORD_ERROR below. A caller that needs the exact condition must compare
     * the constant or the key, not the code.
     */
    ERROR_21002("21002", "iam.login.identity.21002"),
    ERROR_21002_1("21002", "iam.login.identity.21002.1"),
    /**
     * From ERROR_21003 through ERROR_21016, each constant's code matches both the number in its
     * name and the last segment of its key. For example, ERROR_21010 yields 21010 and
     * iam.login.identity.21010. The pattern does not hold for every numbered name further down.
     */
    ERROR_21003("21003", "iam.login.identity.21003"),
    ERROR_21004("21004", "iam.login.identity.21004"),
    ERROR_21005("21005", "iam.login.identity.21005"),
    ERROR_21006("21006", "iam.login.identity.21006"),
    ERROR_21007("21007", "iam.login.identity.21007"),
    ERROR_21008("21008", "iam.login.identity.21008"),
    ERROR_21009("21009", "iam.login.identity.21009"),
    ERROR_21010("21010", "iam.login.identity.21010"),
    ERROR_21011("21011", "iam.login.identity.21011"),
    ERROR_21012("21012", "iam.login.identity.21012"),
    ERROR_21013("21013", "iam.login.identity.21013"),
    /** 访问太频繁、访问过多请稍候再试 */
    ERROR_21014("21014", "iam.login.identity.21014"),
    ERROR_21015("21015", "iam.login.identity.21015"),
    ERROR_21016("21016", "iam.login.identity.21016"),
    /**
     * The name and key end in 21017, but the code passed is 21002, so getErrorCode() returns
     * 21002. The code 21017 itself is carried by LOGIN_KICKED_ERROR.
     */
    ERROR_21017("21002", "iam.login.identity.21017"),
    /**
     * The key ends in 21018 while the code is 20000. It is this constant, not ERROR_21018, that
     * points at iam.login.identity.21018.
     */
    ERROR_FROZEN("20000", "iam.login.identity.21018"),
    /**
     * Returns 20000 despite the 21018 in its name, and its key is iam.servicer.no.tenant. The code
     * 21018 is returned by TENANT_EXPORT_DATA_COUNT_EXCEED, ERROR_LOGIN_INTERNAL and
     * OAUTH_ACCESS_TOKEN_NO_AUTH instead.
     */
    ERROR_21018("20000", "iam.servicer.no.tenant"),
    /**
     * ERROR_21020 through ERROR_21022 also return 20000, and no ERROR_21019 exists. The number in
     * these names is not a guide to the code, so read the first argument.
     */
    ERROR_21020("20000", "iam.servicer.exist"),
    ERROR_21021("20000", "iam.servicer.refuse.update"),
    ERROR_21022("20000", "iam.servicer.refuse.get.back"),
    /** 无权限 */
    ERROR_21101("21101", "iam.tenant.transfer.user.21101"),
    /** 非管理员无权限 */
    ERROR_21102("21102", "iam.tenant.transfer.user.21102"),
    /** 用户未上传 */
    ERROR_21103("21103", "iam.tenant.transfer.user.21103"),
    /**
     * Returns 21021, the same code as USER_INVITING further down, while its name ends in 21023. As
     * a code, 21023 belongs to USER_COUNTING_FULL, so a lookup by 21021 can match either of two
     * constants.
     */
    ERROR_21023("21021", "iam.invite.cancel.21021"),
    //获取salesId
    MULTI_TENANTS_GOODS_EXPIREDTIME("20000", "boss.multi.tenants.goods.expiredTime"),
    //登录 oauth2
    /** 用户名或密码错误 */
    LOGIN_USERNAME_PASSWORD_ERROR("21002", "iam.login.userNameOrPassword.error"),
    /** nodejs中grant不能为空 */
    ACCESS_TOKEN_GRANT_TYPE_ERROR("20000", "iam.login.accessToken.grantType.error"),
    /** 映射的应用账号有多个 */
    ACCESS_TOKEN_MAPPING_ERROR("20000", "iam.login.accessToken.mapping.error"),
    /**
     * The only constant whose getErrorCode() returns 21017. Code that tests for 21017 reaches this
     * entry and not ERROR_21017.
     */
    LOGIN_KICKED_ERROR("21017", "iam.login.kicked.error"),
    /**
     * Like nearly every entry from here to the end, it returns 20000, so its identity rests
     * entirely on the key iam.login.token.notExisted.
     */
    LOGIN_TOKEN_NOT_EXISTED("20000", "iam.login.token.notExisted"),
    APP_PERMISSION_ERROR("20000", "iam.app.permission.error"),

    //app
    APP_SUPER_ADMIN_ERROR("20000", "iam.app.super.admin.error"),

    /**
     * TENANT_INVITED_USER_EMPTY and TENANT_INVITED_USER_TENANT_EXISTED share the
     * iam.tenant.invitedUser key prefix with TENANT_INVITED_USER_NOT_EXISTED further down. Each
     * has its own final segment, so each resolves separately.
     */
    TENANT_INVITED_USER_EMPTY("20000", "iam.tenant.invitedUser.empty"),

    TENANT_INVITED_USER_TENANT_EXISTED("20000", "iam.tenant.invitedUser.tenantExisted"),
    //user error code
    /** 邮箱为空 */
    USER_EMAIL_EMPTY("20000", "iam.user.email.empty"),
    /** 同意协议失败 */
    USER_AGREE_AGREEMENT_EMPTY("20000", "iam.user.agreeAgreement.empty"),
    /** 创建人为空 */
    EXCEL_INVITED_ERROR_NULL_TENANT("20000", "iam.excel.invitedUser.tenantError"),
    /** 邮箱格式有误 */
    USER_EMAIL_FORMAT_ERROR("20000", "iam.user.email.formatError"),
    /** 邮箱已被使用 */
    USER_EMAIL_EXIST_ERROR("20000", "iam.user.email.exist.error"),
    /** 手机号为空 */
    USER_TELEPHONE_EMPTY("20000", "iam.user.mobilePhone.empty"),
    /** 无证件号码/证件类型为空 */
    USER_IDENTITY_CODE_ACCEPT_TYPE_EMPTY("20000","iam.user.identity.code.accept.type.empty"),
    /** 手机号格式有误 */
    USER_TELEPHONE_FORMAT_ERROR("20000", "iam.user.mobilePhone.formatError"),
    /** 手机号已被使用 */
    USER_TELEPHONE_EXIST_ERROR("20000", "iam.user.telephone.exist.error"),

    /**
     * Its key sits under iam.user.id, beside USER_ID_FORMAT_ERROR, and is distinct from the
     * iam.user.tenant keys used by the user-tenant entries below.
     */
    USER_ID_EXISTED("20000", "iam.user.id.existed"),

    /** 邮箱/手机号为空 */
    USER_EMAIL_TELEPHONE_EMPTY("20000", "iam.user.emailAndPhone.empty"),

    /**
     * The password, verification-code and format constants in this block all return 20000. They
     * differ from the PASSWORD_UPDATE entries below only by key: USER_PASSWORD_FORMAT_ERROR
     * resolves iam.user.password.formatError, while PASSWORD_UPDATE_FORMAT_ERROR resolves
     * iam.password.update.format.error.
     */
    USER_PASSWORD_EMPTY("20000", "iam.user.password.empty"),

    USER_VERIFICATION_CODE_EMPTY("20000", "iam.user.verificationCode.empty"),

    /**
     * Shares code 20000 with USER_VERIFICATION_CODE_EMPTY above it. Only the key suffix,
     * formatError against empty, separates the two for a caller.
     */
    USER_PASSWORD_FORMAT_ERROR("20000", "iam.user.password.formatError"),

    USER_ID_FORMAT_ERROR("20000", "iam.user.id.formatError"),

    //tenant error code
    /** 该邮箱对应的租户不存在 */
    TENANT_INVITED_USER_NOT_EXISTED("20000", "iam.tenant.invitedUser.notExisted"),

    /** 应用账号类型有误 */
    EXCEL_INVITED_ERROR_USER_TYPE("20000", "iam.excel.invitedUser.userTypeError"),
    /** excel导入用户微信已存在 */
    EXCEL_IMPORT_USER_WECHAT_ERROR("20000", "iam.excel.importUser.wechat.user"),
    /** 微信已存在 */
    USER_WECHAT_EXIST_ERROR("20000", "iam.excel.user.wechat.error"),
    /** 验证码错误 */
    USER_VERIFICATION_CODE_ERROR("20000", "iam.user.verificationCode.error"),
    /** 租户信息为空 */
    TENANT_INFO_EMPTY("20000", "iam.tenant.tenantInfo.empty"),

    /**
     * TENANT_REGISTER_EXISTED, TENANT_ALREADY_EXISTED and TENANT_HAS_EXIST all return 20000, with
     * keys iam.tenant.register.existed, iam.tenant.existed and iam.tenant.has.exist. Picking one
     * over another changes only the message.
     */
    TENANT_REGISTER_EXISTED("20000", "iam.tenant.register.existed"),

    /**
     * The three export constants take consecutive codes 21018, 21019 and 21020. 21018 and 21019
     * are also returned by other constants, so only 21020 singles out one of these three by code
     * alone.
     */
    TENANT_EXPORT_DATA_COUNT_EXCEED("21018","iam.tenant.data.export.count.exceed"),
    TENANT_EXPORT_DATA_EXISTED("21019","iam.tenant.data.export.existed"),
    TENANT_EXPORT_DATA_GENERATE("21020","iam.tenant.data.export.generate"),
    
    /** 映射的账号有多个 */
    ACCESS_TOKEN_GRANT_MAPPING_ERROR("20000", "iam.login.accessToken.mapping.multi.user.error"),

    //user tenants error code
    /** 租户ID为空 */
    USER_TENANT_NULL_ERROR("20000", "iam.user.tenant.null.error"),

    /** 租户ID已经存在 */
    USER_TENANT_EXISTED_ERROR("20000", "iam.user.tenant.existed.error"),

    //service authorization code 授权码
    /** 请输入授权码 */
    SERVICE_AUTHORIZATION_CODE_EMPTY_TIPS("20000", "iam.service.authorization.code.empty.tips"),

    /**
     * SERVICE_AUTHORIZATION_CODE_STOPPED, the other SERVICE_AUTHORIZATION_CODE entries and
     * SERVICE_AUTHORIZATION_RECORD_USER_EXISTED all return 20000. The key suffix is the only data
     * that separates them.
     */
    SERVICE_AUTHORIZATION_CODE_STOPPED("20000", "iam.service.authorization.code.stopped"),

    SERVICE_AUTHORIZATION_CODE_MAX_USER_ERROR("20000", "iam.service.authorization.code.max.user.error"),

    SERVICE_AUTHORIZATION_CODE_TENANT_USER_EXISTED("20000", "iam.service.authorization.code.tenant.userExisted"),

    SERVICE_AUTHORIZATION_RECORD_USER_EXISTED("20000", "iam.service.authorization.record.userExisted"),

    /**
     * Returns 20000 with key iam.login.enterprise.email.telephone.error, a separate key from the
     * USER_EMAIL and USER_TELEPHONE format entries above.
     */
    LOGIN_ENTERPRISE_EMAIL_TELEPHONE_ERROR("20000", "iam.login.enterprise.email.telephone.error"),
    /** 该服务商不支持虚拟登录 */
    LOGIN_VIRTUAL_LOGIN_ERROR("20000", "iam.login.virtual.login.error"),

    //cac项目中授权报错
    CAC_ADD_AUTHORIZATION_ERROR("20000", "iam.cac.add.authorization.error"),
    //密码修改
    /** 修改信息只能本人或管理员进行操作！ */
    PASSWORD_UPDATE_USER_ERROR("20000", "iam.password.update.user.error"),
    /** 不允许用户直接修改SAAS用户密码 */
    PASSWORD_UPDATE_AUTHORIZATION_ERROR("20000", "iam.password.update.authorization.error"),
    /** 原密码不能为空 */
    PASSWORD_UPDATE_OLD_EMPTY_ERROR("20000", "iam.password.update.old.empty.error"),
    /** 新密码不能为空 */
    PASSWORD_UPDATE_NEW_EMPTY_ERROR("20000", "iam.password.update.new.empty.error"),
    /** 新密码格式错误 */
    PASSWORD_UPDATE_FORMAT_ERROR("20000", "iam.password.update.format.error"),
    /** 修改用户不存在 */
    PASSWORD_UPDATE_USER_NOT_EXIST("20000", "iam.password.update.user.not.existed.error"),
    /** 原密码不正确！ */
    PASSWORD_UPDATE_INCORRECT_ERROR("20000", "iam.password.update.incorrect"),

    //delete user role
    /** 该用户不可删除全部角色 */
    USER_ROLE_DELETE_ALL_ERROR("20000", "iam.user.role.all.delete.error"),
    /** 角色为系统内置角色，不可删除 */
    ROLE_DELETE_ERROR("20000", "iam.role.delete.error"),
    /** 非超管，添加角色时，不支持勾选超级管理员角色 */
    USER_ROLE_NOT_SUPERADMIN_ADD_ERROR("20000", "iam.user.role.superadmin.add.error"),


    /**
     * Its key iam.tenant.tenantId.empty is distinct from iam.tenant.id.not.null, used by
     * TENANT_ID_NOT_NULL. The two can therefore resolve to different texts even though both return
     * 20000.
     */
    ERROR_TENANT_ID_EMPTY("20000", "iam.tenant.tenantId.empty"),

    /**
     * Returns 21018, the code also returned by TENANT_EXPORT_DATA_COUNT_EXCEED and
     * OAUTH_ACCESS_TOKEN_NO_AUTH.
     */
    ERROR_LOGIN_INTERNAL("21018", "iam.login.internal.error"),


    /** 父部门只能位于自己的上级结构树 */
    ORG_UPDATE_PARENT_ORG_ERROR ("20000", "iam.org.update.parent.org.error"),

    /** 使用域账号密码在AD服务器验证失败 */
    LOGIN_LDAP_AUTH("20000", "iam.login.ldap.auth"),

    /**
     * The LOGIN_USER entries and TOKEN_USER_DISABLE_TENANT all return 20000.
     * LOGIN_USER_DISABLE_TENANT and TOKEN_USER_DISABLE_TENANT differ only in the key segment after
     * iam, login against token.
     */
    LOGIN_USER_NOT_TENANT("20000", "iam.login.user.not.tenant"),

    LOGIN_USER_VERIFICATION_CODE_ERROR("20000", "iam.login.user.verification.code.error"),

    LOGIN_USER_DISABLE_TENANT("20000", "iam.login.user.disable.tenant"),

    LOGIN_USER_NOT_ACTIVE("20000", "iam.login.user.not.active"),

    TOKEN_USER_DISABLE_TENANT("20000", "iam.token.user.disable.tenant"),

    /**
     * The three TENANT_AGREE entries sit under iam.tenant. TENANT_AGREED_OR_REJECTED is separate
     * from AGREE_OR_REJECT further down: the keys are iam.tenant.agreed.or.rejected and
     * iam.agree.or.reject.
     */
    TENANT_AGREE_NO_AUTH("20000", "iam.tenant.agree.no.auth"),
    TENANT_AGREE_ACTION_NO_AUTH("20000", "iam.tenant.agree.action.no.auth"),
    TENANT_AGREED_OR_REJECTED("20000", "iam.tenant.agreed.or.rejected"),

    //services
    TENANT_CORP_ID_EMPTY("20000", "iam.tenant.corpid.empty"),
    /**
     * Its key adds a servicer segment after iam.tenant. TENANT_TYPE_NOT_SERVICER on the next line
     * uses enterprise.type there instead.
     */
    SERVICER_TENANT_LICENSE_NUMBER_EXISTED("20000", "iam.tenant.servicer.license.number.existed"),
    TENANT_TYPE_NOT_SERVICER("20000", "iam.tenant.enterprise.type.not.servicer"),

    /**
     * APP_NOT_EXISTED, ASSOCIATION_NOT_EXISTED and TENANT_NOT_EXISTED each return 20000 with their
     * own key under iam.
     */
    APP_NOT_EXISTED("20000", "iam.app.not.existed"),

    /**
     * Not the same as ASSOCIATION_ROLE_NOT_EXISTED further down. This key is
     * iam.association.role.not.existed and that one is iam.excel.importUser.roleIdExisted, so the
     * near-identical names point at different texts.
     */
    ASSOCIATION_NOT_EXISTED("20000", "iam.association.role.not.existed"),

    TENANT_NOT_EXISTED("20000", "iam.tenant.not.existed"),

    //cloudforge
    WAREHOUSE_PROJECT_NAME_FORMAT_ERROR("20000", "iam.warehouse.project.name.format.error"),
    /**
     * The warehouse entries share the iam.warehouse prefix and code 20000. The format errors and
     * the existed case differ only by the key suffix.
     */
    WAREHOUSE_ACCOUNT_FORMAT_ERROR("20000", "iam.warehouse.account.format.error"),
    WAREHOUSE_PASSWORD_FORMAT_ERROR("20000", "iam.warehouse.password.format.error"),
    WAREHOUSE_ACCOUNT_EXISTED("20000", "iam.warehouse.account.existed"),

    UNIFORM_CREDIT_NUMBER_EXISTED("20000", "iam.uniform.credit.number.existed"),

    //register  && active tenant
    TENANT_ALREADY_EXISTED("20000", "iam.tenant.existed"),
    /**
     * These register and activation checks each return 20000. SYS_NOT_EXISTED here,
     * SYS_IS_NOT_IN_DATABASE and DEV_SYS_NOT_EXISTED below use three separate keys.
     */
    CUSTOMER_ID_ALREADY_EXISTED("20000", "iam.customer.id.existed"),
    SYS_NOT_EXISTED("20000", "iam.sys.not.existed"),
    SYS_CATEGORY_NOT_MATCH("20000", "iam.sys.category.not.match"),
    TENANT_NOT_CREATE_BY_USER("20000", "iam.tenant.not.create.by.user"),
    TENANT_HAS_BEEN_APPROVED("20000", "iam.tenant.has.been.approved"),

    // 授权方，当前用户无权限， 与authentication相关的 和 invoice相关的*/
    AUTHENTICATION_USER_NO_AUTH("20000", "iam.authentication.user.no.auth"),
    /**
     * The authentication and invoice entries in this run all return 20000. INVOICE_TENANT_NO_AUTH
     * and INVOICE_TENANT_NO_AUTH_1 differ only by the trailing .1 on the key.
     */
    AUTHENTICATION_BUSINESS_NO_EXISTED("20000", "iam.authentication.business.no.existed"),
    AUTHENTICATION_NO_TENANT("20000", "iam.authentication.no.tenant"),
    AUTHENTICATION_NO_USER("20000", "iam.authentication.no.user"),
    AUTHENTICATION_CREATE_ENTERPRISE_ERROR("20000", "iam.authentication.create.enterprise.error"),
    AUTHENTICATION_INVITE_ID_NOT_EXSITED("20000", "iam.authentication.inviteId.not.existed"),
    INVOICE_TENANT_NO_AUTH("20000", "iam.invoice.tenant.no.auth"),
    INVOICE_TENANT_NO_AUTH_1("20000", "iam.invoice.tenant.no.auth.1"),
    INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE("20000", "iam.invoice.no.authority.maintain"),
    /*end*/

    // org
    ORG_NO_CATALOG("20000", "iam.org.no.catalog"),
    /**
     * The org checks under iam.org each take 20000. ORG_ID_EXISTED in the excel block uses an
     * iam.excel.importUser key, not an iam.org one.
     */
    ORG_ID_ERROR("20000", "iam.org.id.error"),
    ORG_ID_REPEAT("20000", "iam.org.id.repeat"),
    ORG_CATALOG_NOT_EXISTED("20000", "iam.org.catalog.not.existed"),
    ORG_ASPECT_NOT_EXISTED("20000", "iam.org.aspect.not.existed"),
    ORG_TYPE_NOT_EXISTED("20000", "iam.org.type.not.existed"),

    // permission
    PERMISSION_URI_ERROR("20000", "iam.permission.uri.error"),
    /**
     * The four ownership entries form a chain in their keys, user to tenant, sys to tenant, module
     * to sys and action to module, and all return 20000.
     */
    PERMISSION_USER_NO_TENANT("20000", "iam.permission.user.no.tenant"),
    PERMISSION_SYS_NO_TENANT("20000", "iam.permission.sys.no.tenant"),
    PERMISSION_MODULE_NO_SYS("20000", "iam.permission.module.no.sys"),
    PERMISSION_ACTION_NO_MODULE("20000", "iam.permission.action.no.module"),

    //policy
    POLICY_TYPE_ERROR("20000", "iam.policy.type.error"),
    /**
     * The two policy entries share the iam.policy prefix and code 20000. Only the key tells a type
     * error from an empty copy type.
     */
    POLICY_COPY_TYPE_EMPTY("20000", "iam.policy.copy.type.empty"),

    //role
    ROLE_DELETE("20000", "iam.role.delete"),
    /**
     * ROLE_CATALOG_NOT_EXISTED and ORG_CATALOG_NOT_EXISTED above return the same 20000 and differ
     * by the role or org key segment.
     */
    ROLE_CATALOG_NOT_EXISTED("20000", "iam.role.catalog.not.existed"),

    // excel
    ORG_ID_EXISTED("20000", "iam.excel.importUser.orgIdExisted"),
    /**
     * Shares code 20000 with ORG_ID_EXISTED just above. Its key is iam.role.existed rather than
     * the iam.excel.importUser prefix its neighbour uses.
     */
    ROLE_EXISTED("20000", "iam.role.existed"),

    /**
     * The three SERVICE_AUTH_CODE entries here share the iam.service.auth.code prefix with
     * SERVICE_AUTH_CODE_EMPTY, which sits a few lines below under the user_tenants heading.
     * Position in the list carries no meaning beyond the ordinal.
     */
    SERVICE_AUTH_CODE_EXISTED("20000", "iam.service.auth.code.existed"),
    SERVICE_AUTH_CODE_NOT_EXISTED("20000", "iam.service.auth.code.not.existed"),
    SERVICE_AUTH_CODE_DISABLE("20000", "iam.service.auth.code.disable"),

    // user_tenants
    USER_TENANT_SID_EMPTY("20000", "iam.user.tenantSid.empty"),
    /**
     * Its key iam.service.auth.code.empty is separate from
     * iam.service.authorization.code.empty.tips, used by SERVICE_AUTHORIZATION_CODE_EMPTY_TIPS,
     * and from iam.authorization.code.cannot.empty, used by AUTHORIZATION_CODE_CANNOT_EMPTY.
     */
    SERVICE_AUTH_CODE_EMPTY("20000", "iam.service.auth.code.empty"),

    //角色不存在
    ASSOCIATION_ROLE_NOT_EXISTED("20000", "iam.excel.importUser.roleIdExisted"),

    //invoice
    INVOICE_NOT_EXISTED("20000", "iam.invoice.not.existed"),
    /**
     * INVOICE_EXISTED and INVOICE_INFO_HAS_EXIST further down both return 20000 with different
     * keys, iam.invoice.existed and iam.invoice.info.has.exist.
     */
    INVOICE_EXISTED("20000", "iam.invoice.existed"),
    INVOICE_RECEIVER_NOT_EXISTED("20000", "iam.invoice.receiver.not.existed"),

    /**
     * USER_REGISTER_ERROR_15 extends this key with .15. Both return 20000, so the key alone
     * separates them.
     */
    USER_REGISTER_ERROR("20000", "iam.user.register.error"),
    USER_REGISTER_ERROR_15("20000", "iam.user.register.error.15"),

    TENANT_IS_CONFIRM("20000", "iam.tenant.is.confirm"),
    /**
     * The trailing comment follows the comma, so the constant list continues on the following
     * lines.
     */
    DEV_SYS_NOT_EXISTED ("20000", "iam.dev.sys.not.existed"), //新增集成信息表没有当前应用信息

    USER_NOT_EXIST("20000", "iam.user.not.existed"),

    SYS_IS_NOT_IN_DATABASE("20000", "iam.sys.not.in.database"),


    /**
     * 该部门类型下还有部门，不允许删除
     */
    ORG_TYPE_DELETE_ERROR("20000", "iam.org.type.delete.error"),

    // 无权限访问
    OAUTH_ACCESS_TOKEN_NO_AUTH("21018", "iam.oauth.access.token.no.auth"),
    // 无权限访问 isv
    OAUTH_ACCESS_TOKEN_NO_AUTH_1("21019", "iam.oauth.access.token.no.auth1"),
    //登录不返回用户 由租户管理员确认后有权限操作（老系统已有的租户码不修改）
    LOGIN_TENANT_NOT_CONFIRM("20000", "iam.login.tenant.not.confirm.error"),
    /**
     * One of two keys under the boss prefix rather than iam; the other is
     * MULTI_TENANTS_GOODS_EXPIREDTIME. The code is 20000 as usual.
     */
    ISV_DEV_RELA_EXISTED_ERROR ("20000","boss.isv_dev_rela_existed_error"),

    //该邮箱已被租户申请邀请
    USER_INVITING("21021", "iam.user.inviting"),
    //租户已邀请用户
    USER_INVITED("21022", "iam.user.invited"),
    //用户数已满，请联系供应商增加用户数
    USER_COUNTING_FULL("21023", "iam.user.counting.full"),
    //用户id不能为空
    LOGIN_USER_ID_NOT_EMPTY("20000", "iam.login.user.id.not.empty"),
    /**
     * Returns 20000, unlike TENANT_EXPORT_DATA_GENERATE with its own 21020. Its key also sits
     * under iam.permission rather than iam.tenant.
     */
    PERMISSION_EXPORT_DATA_GENERATING("20000","iam.permission.data.export.generating"),
    //密码加密异常
    LOGIN_USERNAME_PASSWORD_ENCRYPT_ERROR("20000","iam.login.password.encrypt.error"),
    //租户类型的
    DATA_PERMISSION_DUPLICATE_TABLE("20000","iam.permission.data.duplicate.table"),
    /**
     * The four DATA_PERMISSION entries share the iam.permission.data prefix and code 20000.
     * Duplicate, missing, intersecting and empty conditions differ only by the final key segment.
     */
    DATA_PERMISSION_NO_TABLE("20000","iam.permission.data.no.table"),
    DATA_PERMISSION_TABLE_INTERSECT("20000","iam.permission.data.table.intersect"),
    DATA_PERMISSION_NO_CONTENT("20000","iam.permission.data.no.content"),
    //代理登录
    LOGIN_AGENT_CODE_NOT_EXISTED("20000", "login.agent.code.not.existed"),
    /**
     * The LOGIN_AGENT_CODE keys begin with login rather than iam, so they sit outside the iam key
     * namespace that most other entries use.
     */
    LOGIN_AGENT_CODE_NOT_START("20000","login.agent.code.not.start"),
    LOGIN_AGENT_CODE_EXPIRED("20000","login.agent.code.expired"),
    LOGIN_AGENT_CODE_DISABLED("20000","login.agent.code.disabled"),
    /**
     * Returns 20000 with key iam.user.mapping.exist.error. IAM_USER_MAPPING_NOT_EXIST further down
     * uses iam.user.mapping.not.exist.
     */
    IAM_USER_MAPPING_EXIST_ERROR("20000","iam.user.mapping.exist.error"),
    //卡片绑定
    IAM_CARD_INVALID_TYPE("20000","iam.card.invalid.type"),
    /**
     * The card constants split in two. The five before IAM_CARD_BIND_CHECK_USER return 20000.
     * IAM_CARD_BIND_CHECK_USER through IAM_CARD_BIND_OTHER_TENANT take their own codes, 21024 to
     * 21027, and can be told apart by code.
     */
    IAM_CARD_SINGLE_USER("20000","iam.card.single.user"),
    IAM_CARD_SINGLE_CARD("20000","iam.card.single.card"),
    IAM_CARD_NOT_BIND("20000","iam.card.not.bind"),
    IAM_NO_CARD("20000","iam.card.no.record"),
    IAM_CARD_BIND_CHECK_USER("21024","iam.card.bind.check.user"),
    IAM_CARD_BIND_CHECK_CARD("21025","iam.card.bind.check.card"),
    IAM_CARD_NOT_EXISTED("21026","iam.card.not.existed"),
    IAM_CARD_BIND_OTHER_TENANT("21027","iam.card.bind.other.tenant"),
    /**
     * 21028 follows on from the card codes and is used nowhere else. Its key api.call.limit is one
     * of the few outside the iam prefix.
     */
    API_LIMIT_REACHED("21028","api.call.limit"),

    //身份权限前端处理
    IAM_TENANT_PERMISSION_ERROR("21029", "iam.tenant.permission.error"),
    /**
     * IAM_TENANT_PERMISSION_ERROR, IAM_NO_TENANT_PERMISSION_ERROR and IAM_USER_PERMISSION_ERROR
     * have the unique codes 21029, 21030 and 21031. IAM_USER_PERMISSION_OPERATE_ERROR below falls
     * back to 20000.
     */
    IAM_NO_TENANT_PERMISSION_ERROR("21030", "iam.no.tenant.permission.error"),
    IAM_USER_PERMISSION_ERROR("21031", "iam.user.permission.error"),

    IAM_USER_PERMISSION_OPERATE_ERROR("20000", "iam.user.permission.operation.error"),

    //非租户创建人和非超管（owner角色） 不能添加或移除用户角色为“超管”角色
    IAM_TENANT_USER_OWNER_PERMISSION_ERROR("20000", "iam.tenant.user.owner.permission.error"),
    //只有租户创建人和超管（owner角色）才能添加或移除字段权限为“超级管理员：owner”角色
    IAM_TENANT_USER_OWNER_SUPERADMIN_PERMISSION_ERROR("20000", "iam.tenant.user.owner.superadmin.permission.error"),
    //微信绑定操作被忽略，短时间内目标微信已绑定
    IAM_USER_WECHAT_VERIFY_ERROR("20000", "iam.user.wechat.verify.error"),
    // 用户密码更改不能与原密码相同
    IAM_USER_PASSWORD_CHANGE_SAME("20000", "iam.user.password.change.same"),
    /**
     * The three invite and join entries return 20000. They are separated from USER_INVITING and
     * USER_INVITED, which carry 21021 and 21022, by both code and key.
     */
    IAM_INVITE_LINK_EXPIRED("20000", "iam.invite.link.expired"),
    IAM_INVITE_LINK_INVALID("20000", "iam.invite.link.invalid"),
    IAM_TENANT_JOINED("20000", "iam.tenant.joined"),

    /**
     * 21032 to 21034 follow the iam.login.identity key pattern of the 21003 to 21016 run, with
     * code, name and key suffix all matching.
     */
    ERROR_21032("21032", "iam.login.identity.21032"),
    ERROR_21033("21033", "iam.login.identity.21033"),
    ERROR_21034("21034", "iam.login.identity.21034"),

    /**
     * IAM_PARAM_EMPTY_ERROR, PARAM_ERROR and PARAM_MISS below all return 20000 with keys
     * iam.param.error.empty, iam.param.error and iam.param.miss.
     */
    IAM_PARAM_EMPTY_ERROR("20000", "iam.param.error.empty"),
    //数据不存在
    IAM_DATA_NOT_EXIST("20000", "iam.data.not.exist"),

    /**
     * Returns 20000 with key iam.role.user.relation.not.exist, separate from
     * USER_ROLE_DELETE_ALL_ERROR's iam.user.role.all.delete.error.
     */
    ROLE_USER_RELATION_NOT_EXIST("20000", "iam.role.user.relation.not.exist"),

    //删除租户异常
    TENANT_DELETE_EXCEPTION("20000", "iam.tenant.delete.exception"),
    /**
     * Every entry in this tenant-copy run returns 20000. Their keys follow iam.copy followed by
     * the object checked, so extending the run means adding a new key in the same form.
     */
    TENANT_USER_NOT_EXIST ("20000", "iam.tenant.user.not.exist"),
    SOURCE_TENANT_NOT_EXIST ("20000","iam.source.tenant.not.exist"),
    TARGET_TENANT_NOT_EXIST ("20000","iam.target.tenant.not.exist"),
    COPY_ORG_PARENT_NOT_EXIST ("20000","iam.copy.org.parent.not.exist"),
    COPY_ORG_PARENT_TAG_NOT_EXIST ("20000","iam.copy.org.parent.tag.not.exist"),
    COPY_ORG_TAG_NOT_EXIST ("20000","iam.copy.org.tag.not.exist"),
    COPY_ORG_ORG_TREE_NOT_EXIST ("20000","iam.copy.org.org.tree.not.exist"),
    COPY_ORG_PARENT_ORG_NOT_EXIST ("20000","iam.copy.org.parent.org.not.exist"),
    COPY_ROLE_ROLE_CATEGORY_NOT_EXIST ("20000","iam.copy.role.role.category.not.exist"),
    COPY_ROLE_ORG_NOT_EXIST ("20000","iam.copy.role.org.not.exist"),
    COPY_ROLE_USER_NOT_EXIST ("20000","iam.copy.role.user.not.exist"),
    /**
     * SUPER_ADMIN_NOT_EXIST and TENANT_NO_SUPER_ADMIN further down return 20000 with different
     * keys, iam.super.admin.not.exist and iam.tenant.no.super.admin.
     */
    SUPER_ADMIN_NOT_EXIST ("20000","iam.super.admin.not.exist"),
    COPY_DATA_POLICY_ORG_NOT_EXIST ("20000","iam.copy.data.policy.org.not.exist"),
    COPY_ROLE_DATA_POLICY_ROLE_NOT_EXIST ("20000","iam.copy.role.data.policy.role.not.exist"),

    // 保存失败 租户id和客户id都不能为空
    TENANT_ID_AND_CUSTOMER_ID_NOT_NULL ("20000","iam.tenant.id.and.customer.id.not.null"),
    // 保存失败 部门上级ID不存在
    ORG_NOT_EXIST ("20000","iam.org.not.exist"),
    // 保存失败 操作不存在
    ACTION_NOT_EXIST ("21035","iam.action.not.exist"),
    // 保存失败 目录不存在
    MODULE_NOT_EXIST ("20000","iam.module.not.exist"),
    // 保存失败 该用户不属于当前租户
    USER_NOT_IN_TENANT ("20000","iam.user.not.in.tenant"),
    // 保存失败 租户id不能为空
    TENANT_ID_NOT_NULL ("20000","iam.tenant.id.not.null"),
    // 保存失败 租户id和期数id不能都为空
    TENANT_ID_AND_TERM_ID_NOT_NULL ("20000","iam.tenant.id.and.term.id.not.null"),
    // 解密失败
    PASSWORD_DECRYPTION_FAILED ("20000","iam.password.decryption.failed"),
    // 授权码不能为空
    AUTHORIZATION_CODE_CANNOT_EMPTY ("20000","iam.authorization.code.cannot.empty"),
    // 当前登录用户非超管且租户id与当前登录用户不一致
    TENANT_ID_AND_USER_NOT_NULL ("20000","iam.tenant.id.and.user.not.null"),
    // accessToken解密失败
    ACCESS_TOKEN_DECRYPTION_FAILED ("20000","iam.access.token.decryption.failed"),
    // 权限不足，不能操作
    PERMISSION_DENIED ("20000","iam.permission.denied"),
    // 租户和用户关系不能都为空
    TENANT_USER_RELATION_NOT_NULL ("20000","iam.tenant.user.relation.not.null"),
    // 添加失败 不存在的租户，或非租户创建人和租户超管不能操作
    TENANT_NOT_CREATE_BY_USER_NO_PERMISSION ("20000","iam.tenant.not.create.by.user.no.permission"),

    // 保存失败 操作异常
    OWN_APPLICATION_EXCEPTION ("20000","iam.own.application.exception"),
    // 保存失败 应用sid和id不能都为空
    APPLICATION_SID_AND_ID_CANNOT_BOTH_BE_EMPTY ("20000","iam.application.sid.id.cannot.both.be.empty"),
    // 保存失败 租户客户码不能为空
    CUSTOMER_CODE_OF_TENANT_NOT_EMPTY ("20000","iam.customer.code.of.tenant.not.empty"),
    // 保存失败 该项目已创建相同租户
    CUSTOMER_CODE_OF_TENANT_NOT_SAME ("20000","iam.customer.code.of.tenant.not.same"),
    // findAllByIdLike异常
    FII_EXCEPTION ("20000","iam.fii.exception"),
    // 保存失败 过期时间不能为空
    EXPIRATION_TIME_CANNOT_BE_EMPTY ("20000","iam.expiration.time.cannot.be.empty"),
    // 保存失败 授权开始时间不能为空
    AUTHORIZATION_START_TIME_CANNOT_BE_EMPTY ("20000","iam.authorization.start.time.cannot.be.empty"),
    // 保存失败 授权结束时间不能为空
    AUTHORIZATION_END_TIME_CANNOT_BE_EMPTY ("20000","iam.authorization.end.time.cannot.be.empty"),
    // 授权失败 该用户尚未签署账号授权使用协议
    THE_ACCOUNT_AUTHORIZATION_AGREEMENT_HAS_NOT_BEEN_SIGNED ("20000","iam.the.account.authorization.agreement.has.not.been.signed"),
    // 保存失败 授权码类型不能为空
    AUTHORIZATION_CODE_TYPE_NOT_NULL ("20000","iam.authorization.code.type.cannot.be.empty"),
    // 保存失败 代理授权码类型不能为空
    AGENT_AUTHORIZATION_CODE_TYPE_NOT_NULL ("20000","iam.agent.authorization.code.cannot.be.empty"),
    // 保存失败 业务组件不能重复
    DICT_KEY_HAS_EXIST ("20000","iam.dict.key.has.exist"),
    /**
     * Returns 20000. The key iam.internal.account is the only thing that identifies this entry to
     * a caller.
     */
    INTERNAL_ACCOUNT ("20000","iam.internal.account"),
    // 当前用户无权重置密码
    NO_PERMISSION_RESET_PASSWORD ("20000","iam.current.user.does.not.have.permission.to.reset.password"),
    // 获取授权码、saas码、邀请码等需先获取用户信息
    CUSTOM_ID_NOT_NULL ("20000","iam.custom.id.not.null"),
    // 代理信息中用户为删除或者停用状态不能代理操作
    ERROR_1 ("20000","iam.error1"),
    // 根据代理id获取代理授权列表，未过期的代理数量过多，请稍后查看
    ERROR_2 ("20000","iam.error2"),
    // 登录已过期，请重新登录
    ERROR_3 ("20000","iam.error3"),
    // 用户数量未达到当前最新期数的最小值
    ERROR_4 ("20000","iam.error4"),
    // 删除失败，存在正在使用该授权码的代理
    ERROR_5 ("20000","iam.error5"),
    // 删除的代理信息不在当前租户下
    ERROR_6 ("20000","iam.error6"),
    // 找不到代理对应的租户
    ERROR_7 ("20000","iam.error7"),
    // 找不到代理对应的用户
    ERROR_8 ("20000","iam.error8"),
    // size不能大于{0}
    IAM_QUERY_SIZE_MAX_ERROR ("20000","iam.query.size.error"),
    // 当前登录用户非超管且租户id与当前登录用户不一致
    CURRENT_USER_NO_PERMISSION ("20000","iam.current.user.no.permission"),
    // 开票信息已存在
    INVOICE_INFO_HAS_EXIST ("20000","iam.invoice.info.has.exist"),
    // 当前开票信息不属于当前租户或开票信息不存在
    INVOICE_INFO_NOT_BELONG_TENANT ("20000","iam.invoice.info.not.belong.tenant"),
    // 收件信息不存在
    INVOICE_RECEIVERS_NOT_EXISTS ("20000","iam.invoice.receivers.not.exists"),
    // 租户已经设置source租户
    CURRENT_TENANT_HAS_SOURCE_TENANT ("20000","iam.current.tenant.has.source.tenant"),
    // 必要参数缺失，请检查您的请求参数：appTenantKey，operateTime，valid，confirmTime，sourceTenant
    PARAM_MISS ("20000","iam.param.miss"),
    // 必要参数缺失，请检查您的请求参数：appTenant.appId、appTenant.appTenantId（非授权应用调用必填）、appTenant.appTenantName
    IAM_PARAM_FIELD_MISS ("20000","iam.param.field.miss"),
    // 登录传参缺失
    IAM_LOGIN_PARAM_MISS ("20000","iam.login.param.miss"),
    // 参数异常
    PARAM_ERROR ("20000","iam.param.error"),
    // 源租户未购买测试版
    SOURCE_TENANT_NOT_TEST ("20000","iam.source.tenant.not.test"),
    // 源租户不是企业用户
    SOURCE_TENANT_NOT_ENTERPRISE ("20000","iam.source.tenant.not.enterprise"),
    // 一个手机号或邮箱对应唯一认证真实信息，如需修改,请联系客服
    TENANT_HAS_EXIST ("20000","iam.tenant.has.exist"),
    // 导出信息失败
    EXPORT_FAILED ("20000","iam.export.failed"),
    // 角色不存在
    ROLE_NOT_EXIST ("20000","iam.role.not.exist"),
    // 邮箱已经存在
    EMAIL_HAS_EXIST ("20000","iam.email.has.exist"),
    // 手机号已经存在
    PHONE_HAS_EXIST ("20000","iam.phone.has.exist"),

    /**
     * EMAIL_NOT_CONTAIN_USER, EMAIL_USER_IS_DISABLE and EMAIL_CREATOR_ERROR share the iam.email
     * prefix with EMAIL_HAS_EXIST above, all at 20000.
     */
    EMAIL_NOT_CONTAIN_USER ("20000","iam.email.not.contain.user"),
    //     邮箱用户已被禁用,请联系iam组件管理人员
    EMAIL_USER_IS_DISABLE ("20000","iam.email.user.is.disable"),
    //    重复创建
    EMAIL_CREATOR_ERROR ("20000","iam.email.creator.error"),
    //user type is not define
    IAM_USER_TYPE_ERROR ("20000","iam.user.type.error"),
    /**
     * The access and login-type checks in this run return 20000. IAM_APPLICATION_CAN_NOT_ACCESS
     * and IAM_USER_CAN_NOT_ACCESS differ only by the application or user key segment.
     */
    IAM_APPLICATION_CAN_NOT_ACCESS ("20000","iam.application.can.not.access"),
    IAM_USER_CAN_NOT_ACCESS ("20000","iam.user.can.not.access"),
    LOGIN_TYPE_NO_SUPPORT ("20000","iam.login.type.no.support"),
    // 密文解密错误，无法解密
    ENCRYPTED_INCORRECTLY_AND_CANNOT_BE_DECRYPTED ("20000","iam.encrypted.incorrectly.and.cannot.be.decrypted"),
    // key和的用户id和公钥不能为空
    USER_ID_AND_PUBLIC_KEY_NOT_NULL ("20000","iam.user.id.and.public.key.not.null"),
    // user is not system super admin
    IAM_USER_NOT_SUPER_ADMIN ("20000","iam.user.not.super.admin"),
    // name another team name
    TEAM_ID_HAS_EXIST ("20000","iam.team.id.has.exist"),
    // 只支持ISV租户删除.
    TENANT_DELETE_ERROR ("20000","iam.tenant.delete.error"),
    //  免费/试用租户只能通过控制台删除或注销
    TENANT_DELETE_ERROR2 ("20000","iam.tenant.delete.error2"),
    /**
     * Returns 20000 with key iam.use.tenant.login. It sits between the TENANT_DELETE_ERROR
     * entries, but its key has no delete segment.
     */
    USE_TENANT_LOGIN ("20000","iam.use.tenant.login"),
    //  只有源租户和目标租户属于同一非正式适配的同一非正式供应商时
    TENANTS_NOT_NEED_TRUST_THEMSELVES ("20000","iam.tenants.not.need.trust.themselves"),
    // 只有源租户和目标租户的供应商是同一种供应商时
    TENANT_DELETE_ERROR3 ("20000","iam.tenant.delete.error3"),
    // 请在服务时间(工作日 9:00-18:00)内访问
    PLEASE_VISIT_DURING_SERVICE_HOURS ("20000","iam.please.visit.during.service.hours"),
    // 目标客户码已存在
    ERROR_9 ("20000","iam.error9"),
    // 实体类和数据库不一致.
    ERROR_10 ("20000","iam.error10"),
    // 错误的新用户参数.
    ERROR_11 ("20000","iam.error11"),
    // 用户信息缺失,无法登录
    USER_INFO_NOT_EXIST_CANNOT_LOGIN ("20000","iam.user.info.not.exist.cannot.login"),
    // 操作已经存在
    ACTION_HAS_EXIST ("20000","iam.action.has.exist"),
    // 父操作不存在
    PARENT_ACTION_NOT_EXIST ("20000","iam.parent.action.not.exist"),
    // 当前数据权限条件已存在重复条件
    CONDITION_HAS_EXIST ("20000","iam.condition.has.exist"),
    // 保存的权限不存在
    CONDITION_NOT_EXIST ("20000","iam.condition.not.exist"),
    // 企业名称修改失败，在15天内只允许修改3次名称
    COMPANY_NAME_UPDATE_FAILED ("20000","iam.company.name.update.failed"),
    // 目录已存在
    MODULE_HAS_EXIST ("20000","iam.module.has.exist"),
    // 此目录下已有操作不能删除
    MODULE_HAS_EXIST_ACTION ("20000","iam.module.has.exist.action"),
    // 实名认证信息有误，请重新提交
    REAL_NAME_AUTHENTICATION_FAILED ("20000","iam.real.name.authentication.failed"),
    // 有实名认证
    HAS_REAL_NAME_AUTHENTICATION ("20000","iam.has.real.name.authentication"),
    // 操作不是该对象类型
    ACTION_NOT_EXIST_SCHEMA ("20000","iam.action.not.exist.schema"),
    // 操作不是该目录类型
    ACTION_NOT_EXIST_MODULE ("20000","iam.action.not.exist.module"),
    // 目录不是该应用类型
    MODULE_NOT_EXIST_APP ("20000","iam.module.not.exist.app"),
    // 系统管理账号的租户不存在
    SYS_TENANT_NOT_EXIST ("20000","iam.sys.tenant.not.exist"),
    // 系统管理账号的token不存在
    SYS_TOKEN_NOT_EXIST ("20000","iam.sys.token.not.exist"),
    // 该注册用户类型不能删除系统管理相关内容
    SYS_DELETE_ERROR ("20000","iam.sys.delete.error"),
    // 系统管理不能有关联租户
    SYS_REGISTER_ERROR_TENANT_NOT_NULL ("20000","iam.sys.register.error.tenant.not.null"),
    // 系统管理不能有关联用户
    SYS_REGISTER_ERROR_USER_NOT_NULL ("20000","iam.sys.register.error.user.not.null"),
    // 创建租户邀请码失败
    SYS_CREATE_GOODS_FAILED ("20000","iam.sys.create.goods.failed"),
    // 授权码没有用户
    AUTHORIZE_CODE_NO_USER ("20000","iam.authorize.code.no.user"),
    // 代理token已停用
    AGENT_TOKEN_DISABLE ("20000","iam.agent.token.disable"),
    // 用户代理配置错误
    AGENT_USER_ERROR ("20000","iam.agent.user.error"),
    // 用户已被停用
    AGENT_USER_DISABLE ("20000","iam.agent.user.disable"),
    // 代理个人信息的用户id不能为空
    AGENT_USER_ID_EMPTY ("20000","iam.agent.user.id.empty"),
    // 代理个人信息的用户是租户管理员则不能进行代理操作
    TENANT_CANNOT_OPERATE_USER_AGENT ("20000","iam.tenant.cannot.operate.user.agent"),
    // 个人信息只能代理本人！
    USER_CANNOT_AGENT_USER ("20000","iam.user.cannot.agent.user"),
    // 工号信息没有保存过
    CARD_BIND_RECORD_NOT_EXIST ("20000","iam.card.bind.record.not.exist"),
    // 工号的用户信息不属于当前用户
    ENTERPRISE_USERS_NOT_BELONG_TENANT ("20000","iam.enterprise.users.not.belong.tenant"),
    // 用户名或密码错误, 请检查
    USERNAME_PASSWORD_ERROR ("20000","iam.username.or.password.error"),
    // eip异常符合连接
    FII_LOGIN_FAILED ("20000","iam.fii.login.failed"),
    // eip异常符合连接 The data is abnormal. The tenant does not exist
    FII_TENANT_NOT_EXIST ("20000","iam.fii.tenant.not.exist"),
    // 仅支持统一登录
    ONLY_INTEGRATION_LOGIN ("20000","iam.only.integration.login"),
    // 代理登录用户不存在
    THIRD_USER_ERROR ("20000","iam.third.user.error"),
    // token不存在或已失效, 获取失败
    TEMP_TOKEN_INVALID ("20000","iam.temp.token.invalid"),
    // 元数据该字段不存在
    META_DATE_COLUMN_NOT_EXIST ("20000","iam.meta.date.column.not.exist"),
    // 元数据字段类型有错误
    META_DATE_TYPE_ERROR ("20000","iam.meta.date.type.error"),
    // 无权限进行元数据更新
    NO_PERMISSION_UPDATE_META_DATE ("20000","iam.no.permission.update.meta.date"),
    // 元数据不存在
    META_DATE_CATALOG_NOT_EXIST ("20000","iam.meta.date.catalog.not.exist"),
    // 该租户没有该用户, 请重新登入
    USER_IN_TENANT_NOT_EXIST ("20000","iam.user.in.tenant.not.exist"),
    // 该租户没有开通Oauth服务
    USER_IN_OAUTH_TENANT_NOT_EXIST ("20000","iam.user.in.oauth.tenant.not.exist"),
    // 获取重定向路径失败
    REDIRECT_ERROR ("20000","iam.redirect.error"),
    // 该业务系统未开通此业务功能，请检查
    AUTHORITY_SCOPE_NOT_EXIST ("20000","iam.authority.scope.not.exist"),
    // sys的正式密钥不匹配
    SYS_SECRET_ERROR ("20000","iam.sys.secret.error"),
    // 授权类型有误. 只支持`SSO`验证模式
    GRANT_TYPE_ERROR ("20000","iam.grant.type.error"),
    // 校验授权码失败, 通过授权码进行验证.
    AUTHORITY_CODE_ERROR ("20000","iam.authority.code.error"),
    // URL参数缺失
    REQUEST_AUTHORITY_PARAM_ERROR ("20000","iam.request.authority.param.error"),
    // 请确认用户是否开通该业务功能或者是否在授权范围内
    REQUEST_AUTHORITY_SCOPE_ERROR ("20000","iam.request.authority.scope.error"),
    // 请确认用户是否属于该租户或有该租户的登录权限
    REQUEST_AUTHORITY_USER_ERROR ("20000","iam.request.authority.user.error"),
    // 该授权用户不存在
    REFRESH_TOKEN_NOT_EXIST ("20000","iam.refresh.token.not.exist"),
    // reflashToken不存在
    REFRESH_TOKEN_CACHE_NOT_EXIST ("20000","iam.refresh.token.cache.not.exist"),
    // 没有缓存的该reflash令牌
    REFRESH_TOKEN_CACHE_ERROR ("20000","iam.refresh.token.cache.error"),
    // 有下属不能停用！
    ORG_CANNOT_DEACTIVATE1 ("20000","iam.org.cannot.deactivate1"),
    // 有考核目标不能停用！
    ORG_CANNOT_DEACTIVATE2 ("20000","iam.org.cannot.deactivate2"),
    // 该部门分类还有未停用的部门！
    ORG_TYPE_CANNOT_DEACTIVATE ("20000","iam.org.type.cannot.deactivate"),
    // 该部门分类还有未停用的部门！
    ORG_TYPE_HAS_ORG ("20000","iam.org.type.has.org"),
    // 该分类名已存在
    ORG_CATALOG_HAS_DISABLE ("20000","iam.org.catalog.has.disable"),
    // 移动逻辑错误.
    TARGET_NOT_EXIST ("20000","iam.target.not.exist"),
    // 有自定义角色在使用，不能停用！
    ROLE_CATALOG_CANNOT_DEACTIVATE ("20000","iam.role.catalog.cannot.deactivate"),
    // 有角色在使用，不可停用！
    ROLE_CANNOT_DEACTIVATE ("20000","iam.role.cannot.deactivate"),
    // 无对应授权码
    AUTHORIZATION_CODE_NOT_EXIST ("20000","iam.authorization.code.not.exist"),
    // 租户currentUser没有找到超管
    TENANT_NO_SUPER_ADMIN ("20000","iam.tenant.no.super.admin"),
    // 授权人与被代理用户信息不能为空
    AGENT_USER_INFO_NOT_NULL ("20000","iam.agent.user.info.not.null"),
    // 没有对应的授权码
    AGENT_AUTHORIZATION_CODE_NOT_EXIST ("20000","iam.agent.authorization.code.not.exist"),
    // 时间异常
    AGENT_TIME_ERROR ("20000","iam.agent.time.error"),
    // 有权限与该接口绑定，不能删除，请先移除绑定关系
    API_RELATION_ACTION_DELETE_EXCEPTION ("20000","iam.api.relation.action.delete.exception"),
    // 上传应用信息出错
    APPLICATION_INFORMATION_ERROR1 ("20000","iam.application.information.error1"),
    // 上传应用信息出错
    APPLICATION_INFORMATION_ERROR2 ("20000","iam.application.information.error2"),
    // 字段重复添加字段值不允许,请刷新后重新操作
    TENANT_METADATA_ADD_VALUE_ERROR ("20000","iam.tenant.metadata.add.value.error"),
    // OTAToken解析失败
    OTA_TOKEN_PARSE_FAILED ("20000","iam.ota.token.parse.failed"),
    // 用户已激活可直接登录使用
    USER_HAS_ACTIVATE ("20000","iam.user.has.activate"),
    // 读取邮箱模板文件失败
    EMAIL_TEMPLATE_READ_FAILED ("20000","iam.email.template.read.failed"),
    // user_id和用户code不能同时为空且相同
    UPDATE_USER_ID_ERROR ("20000","iam.update.user.id.error"),
    // openid已被绑定其它用户
    OPEN_ID_HAS_EXIST_USER ("20000","iam.open.id.has.exist.user"),
    // 手机号未注册过,不能解除绑定
    PHONE_NO_REGISTER ("20000","iam.phone.no.register"),
    // 有自定义角色在使用，请使用第一种删除方法！
    ROLE_CATALOG_NO_MULTIPLE_CHOICE ("20000","iam.role.catalog.no.multiple.choice"),
    // 业务角色不允许删除
    SYS_NO_DELETE_ROLE ("20000","iam.sys.no.delete.role"),
    // 不能修改别人的账号信息
    NO_PERMISSION_OPERATE_USER_INFO ("20000","iam.no.permission.operate.user.info"),
    // 用户未同意信任租户,不能进行此操作
    USER_NO_AGREE ("20000","iam.user.no.agree"),
    // 用户未表态同意或者拒绝加入该租户,不能进行此操作
    AGREE_OR_REJECT ("20000","iam.agree.or.reject"),
    // 该用户已经申请加入其它租户
    USER_HAS_REFLECT_TENANT ("20000","iam.user.has.reflect.tenant"),
    // 部门类型已存在
    ORG_TYPE_HAS_EXIST ("20000","iam.org.type.has.exist"),
    // 添加失败 部门ID已存在
    ORG_HAS_EXIST ("20000","iam.org.has.exist"),
    // 角色分类已存在
    ROLE_CATALOG_HAS_EXIST ("20000","iam.role.catalog.has.exist"),
    // 保存失败 该部门分类码已存在
    SYS_HAS_EXIST ("20000","iam.sys.has.exist"),
    // URL不合法
    SYS_URL_ILLEGAL ("20000","iam.sys.url.illegal"),
    // 加密失败
    ENCRYPTION_ERROR ("20000","iam.encryption.error"),
    // 解密失败
    DECRYPTION_ERROR ("20000","iam.decryption.error"),
    // AD DC返回的数据解析失败
    AD_RESULT_PARSE_FAILED ("20000","iam.ad.result.parse.failed"),
    // 用户为空
    AD_RESULT_PARSE_USER_IS_NULL ("20000","iam.ad.result.parse.user.is.null"),
    // 用户中用户名属性为空
    AD_RESULT_PARSE_USER_NAME_IS_NULL ("20000","iam.ad.result.parse.user.name.is.null"),
    // getFile 错误或者上传文件失败
    DMC_GET_FILE_FAILED ("20000","iam.dmc.get.file.failed"),
    // 供应商无授权文件信息，或者授权文件已失效
    TENANT_NO_AUTHORIZATION_INFO ("20000","iam.tenant.no.authorization.info"),
    // 非正式租户，或者isv未开通此渠道
    TENANT_NO_SECRET_INFO ("20000","iam.tenant.no.secret.info"),
    // 非正式租户不能直接使用此功能
    TENANT_SYS_NOT_EXIST ("20000","iam.tenant.sys.not.exist"),
    // org无权操作
    ORG_PERMISSION_ERROR ("20000","iam.org.permission.error"),
    // 优先级错误
    PRIORITY_ERROR ("20000","iam.priority.error"),
    // 大陆账号不允许删除普元账号信息
    DELETE_E_ACCOUNT_ERROR ("20000","iam.delete.e.account.error"),
    // 拿token地址错误
    TOKEN_ADDRESS_ERROR ("20000","iam.token.address.error"),
    // 非商品，不做授权
    SYS_NOT_GOODS ("20000","iam.sys.not.goods"),

    /**
     * URL_ILLEGAL and SYS_URL_ILLEGAL above both return 20000, with keys iam.url.illegal and
     * iam.sys.url.illegal. Choosing one decides which text is resolved.
     */
    URL_ILLEGAL ("20000","iam.url.illegal"),
    // userId:{0},tenant:{1}授权系统:{2}业务系统均已授权
    USER_AUTHORIZATION_SYS_FAILED ("20000","iam.user.authorization.sys.failed"),
    // 删除租户授权但用户授权失败
    DELETE_TENANT_GOODS_FAILED ("20000","iam.delete.tenant.goods.failed"),
    // 更改租户交易期数但用户授权失败
    DELETE_TENANT_AUTHORIZATION_INFO_FAILED ("20000","iam.delete.tenant.authorization.info.failed"),
    // 复制授权
    COPY_TENANT_AUTHORIZATION ("20000","iam.copy.tenant.authorization"),
    // 返回值为错误: 错误信息
    CHECK_AUTHORIZATION_FAILED ("20000","iam.check.authorization.failed"),
    // 获取授权信息接口异常，请联系管理员处理
    GET_AUTHORIZATION_FAILED ("20000","iam.get.authorization.failed"),
    // 授权失败,未获取到授权系统信息
    AUTHORIZATION_FAILED ("20000","iam.authorization.failed"),
    // 更新资源授权异常
    UPDATE_TENANT_AUTHORIZATION_FAILED ("20000","iam.update.tenant.authorization.failed"),
    // 授权系统,用户登录交易和授权系统用户均以授权
    TENANT_AUTHORIZATION_SYS_FAILED ("20000","iam.tenant.authorization.sys.failed"),
    // 返回值为错误: 文件(\" + fileName + \")上传失败
    UPLOAD_FILE_FAILED ("20000","iam.upload.file.failed"),
    // 查询租户信息异常,请联系管理员处理
    MISWS_QUERY_TENANT_FAILED ("20000","iam.misws.query.tenant.failed"),
    // 查询离职员工接口异常，请联系管理员处理
    MISWS_QUERY_RESIGNED_EMPLOYEES_FAILED ("20000","iam.misws.query.resigned.employees.failed"),
    // 返回值为错误: 创建订单失败
    TENANT_CREATE_ORDER_FAILED ("20000","iam.tenant.create.order.failed"),
    // jde更新订单失败
    UPDATE_ORDER_FAILED ("20000","iam.update.order.failed"),
    // 开通omc授权异常!
    OMC_OPEN_AUTHORIZATION_FAILED ("20000","iam.omc.open.authorization.failed"),
    // 返回值为错误: 建立责任关系失败
    CAC_AUTHORIZATION_FAILED ("20000","iam.cac.authorization.failed"),
    // 返回值为错误: 建立责任关系失败
    TENANT_INIT_ENTERPRISE_OPERATIONS_FAILED ("20000","iam.tenant.init.enterprise.operations.failed"),
    /**
     * Shares the iam prefix and code 20000 with TENANT_INIT_ENTERPRISE_OPERATIONS_FAILED above and
     * COPY_TENANT_ENTERPRISE_OPERATIONS_FAILED below. Its key begins iam.delete.tenant rather than
     * iam.tenant.
     */
    DELETE_TENANT_ENTERPRISE_OPERATIONS_FAILED ("20000","iam.delete.tenant.enterprise.operations.failed"),
    // 复制租户为企经的操作：复制企经的基础数据 失败
    COPY_TENANT_ENTERPRISE_OPERATIONS_FAILED ("20000","iam.copy.enterprise.operations.failed"),
    // 创建供应商信息失败
    CREATE_TEST_TENANT_FAILED ("20000","iam.create.test.tenant.failed"),
    /**
     * GET_TENANT_FAILED, CHECK_DEV_SYS_FAILED and the two WECHAT_AUTHORIZATION entries return
     * 20000. The WECHAT pair differ only by the no.open.id suffix on the key.
     */
    GET_TENANT_FAILED ("20000","iam.get.tenant.failed"),
    CHECK_DEV_SYS_FAILED ("20000","iam.check.dev.sys.failed"),
    WECHAT_AUTHORIZATION_FAILED ("20000","iam.wechat.authorization.failed"),
    WECHAT_AUTHORIZATION_FAILED_NO_OPEN_ID ("20000","iam.wechat.authorization.failed.no.open.id"),
    /**
     * FII_RETURN_ERROR and FII_NO_ACCESS below join FII_EXCEPTION, FII_LOGIN_FAILED and
     * FII_TENANT_NOT_EXIST under the iam.fii prefix, all at 20000.
     */
    FII_RETURN_ERROR ("20000","iam.fii.return.error"),
    // 接口无法访问
    FII_NO_ACCESS ("20000","iam.fii.no.access"),
    // 获取租户授权策略失败
    GET_SELLING_STRATEGY_FAILED ("20000","iam.get.selling.strategy.failed"),
    // 查询商品别名出错
    QUERY_GOODS_ALIAS_FAILED ("20000","iam.query.goods.alias.failed"),
    // 该环境没有获取该商品的授权策略
    SELLING_STRATEGY_IS_NULL ("20000","iam.selling.strategy.is.null"),
    // 没有对应的商品信息
    NO_GOODS_INFO ("20000","iam.no.goods.info"),
    // SSO没有正确获取AD的用户信息,请重新登录
    AD_INFO_FAILED ("20000","iam.ad.info.failed"),
    // 集成平台登录交换code为null,请重新登录
    INTEGRATION_SSO_LOGIN_AUTH_NULL ("20000","iam.integration.sso.login.auth.null"),
    // 集成平台登录交换code签名验证不通过
    INTEGRATION_SSO_LOGIN_AUTH_ERROR ("20000","iam.integration.sso.login.auth.error"),
    // 该用户不存在
    OPERATE_PASSWORD_USER_NOT_EXIST ("20000","iam.operate.password.user.not.exist"),
    // 该用户无法进行运维管理密码更改
    OPERATE_PASSWORD_USER_PASSWORD_ERROR ("20000","iam.operate.password.user.password.error"),
    // 密码解密失败
    PASSWORD_DECRYPT_ERROR ("20000","iam.password.decrypt.error"),
    // isv凭证key不能重复
    IAM_ISV_CREDENTIAL_UNIQUENESS ("20000","iam.isv.credential.uniqueness"),
    // 当前ip无法登录，请联系管理员添加ip至白名单
    LOGIN_IP_CHECK_ERROR ("21036","iam.login.ip.check.error"),
    // sso登录校验失败
    IAM_LOGIN_SSO_AUTH_CODE_NOT_EXISTED ("21100","iam.login.sso.auth.code.not.existed"),
    // sso鉴权code对应的来源业务系统不匹配
    IAM_LOGIN_SSO_AUTH_CODE_SOURCE_APP_NO_MATCH ("21101","iam.login.sso.auth.code.source.app.not.match"),
    // sso鉴权code对应的目标业务系统不匹配
    IAM_LOGIN_SSO_AUTH_CODE_TARGET_APP_NO_MATCH ("21102","iam.login.sso.auth.code.target.app.not.match"),
    // ad账号或密码错误
    IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR ("20000","iam.login.ad.auth.account.password.error"),
    // ad权限错误，管理员账号只能查看
    IAM_LOGIN_AD_AUTH_ADMIN_ERROR ("20000","iam.login.ad.auth.admin.error"),
    // 该租户没有开启ad登录或开启ad登录配置不完善
    IAM_LOGIN_TENANT_AD_LOGIN_DISABLED_ERROR ("20000","iam.login.auth.tenant.ad.login.disabled.error"),
    // ad认证失败: 失败原因
    IAM_LOGIN_AD_AUTH_FAIL_ERROR ("20000","iam.login.auth.ad.fail.error"),
    // iam内置同步AD域用户超过频率，请稍后再试
    IAM_TENANT_AD_USER_SYNC_RATE_LIMIT_ERROR ("20000","iam.tenant.ad.user.sync.rate.limit.error"),
    // AD域名类型仅支持FQDN和FLAT
    IAM_LOGIN_USER_AD_DOMAIN_TYPE_SUPPORT_ERROR ("20000","iam.login.user.ad.domain.type.support.error"),
    // ad搜索对象异常，请检查搜索地址和参数
    IAM_LOGIN_AD_SEARCH_OBJECT_ERROR ("20000","iam.login.ad.search.object.error"),
    // ad测试正在认证中，请稍后再试
    IAM_LOGIN_AD_TEST_AUTH_ERROR ("20000","iam.login.ad.test.auth.error"),
    // ad用户测试正在认证中，请稍后再试
    IAM_LOGIN_AD_USER_TEST_SEARCH_ERROR ("20000","iam.login.ad.user.test.search.error"),
    // ad组织测试正在认证中，请稍后再试
    IAM_LOGIN_AD_OU_TEST_SEARCH_ERROR ("20000","iam.login.ad.ou.test.search.error"),
    // 用户数量不足
    IAM_USER_COUNTING_INADEQUATE ("20000","iam.user.counting.inadequate"),
    // IDP Metadata XML存在错误,无法同步更新实体信息
    IAM_SAML_IDP_CREDENTIALS_ERROR ("20000","iam.saml.idp.credentials.error"),
    // 应用系统id或code不存在
    IAM_SAML_SYS_NOT_EXIST ("20000","iam.saml.sys.not.exist"),
    // encode异常
    IAM_SAML_ENCODE_ERROR ("20000","iam.saml.encode.error"),
    // 缺少用户属性映射
    IAM_USER_MAPPING_NOT_EXIST ("20000","iam.user.mapping.not.exist"),
    // 身份标识属性不存在
    IAM_USER_ID_MAPPING_ATTRIBUTE_NOT_EXIST ("20000","iam.user.id.mapping.attribute.not.exist"),
    // 重复断言
    IAM_SAML_DUPLICATE_ASSERTION ("20000","iam.saml.duplicate.assertion"),
    // 过期断言
    IAM_SAML_EXPIRED_ASSERTION ("20000","iam.saml.expired.assertion"),
    // 不安全断言
    IAM_SAML_UNSIGNED_ASSERTION ("20000","iam.saml.unsigned.assertion"),
    // 验证签名失败
    IAM_SAML_SIGNATURE_VALIDATE_ERROR ("20000","iam.saml.signature.validate.error"),
    // 校验断言失败
    IAM_SAML_IDP_VALIDATE_ERROR ("20000","iam.saml.idp.validate.error"),
    // 当前用户的IntellyID不存在，请重新登录
    IAM_CHECK_INTELLY_EXIST ("20000","iam.check.intelly.exist"),
    // 该IntellyID不存在，请检查ID是否正确
    IAM_CHECK_INTELLY_ENTERPRISE ("20000","iam.check.intelly.enterprise"),
    // 参数为空，请检查ID是否正确
    IAM_CHECK_INTELLY_ID ("20000","iam.check.intelly.id"),
    // 设置IntellyID时，参数IsExperience不能为1
    IAM_CHECK_INTELLY_EXPERIENCE_ADD ("20000","iam.check.intelly.experience.add"),
    // IntellyID已存在
    IAM_INTELLY_EXIST ("20000","iam.intelly.exist"),
    // 只支持知晓应用ID为123,229,263的注册/编辑
    IAM_DEV_APP_ID_MISMATCH_RULE ("20000","iam.dev.sys.id.mismatch.rule"),
    /**
     * The two IAM_DIGI_SECURITY entries return 20000 and differ only by the ad or admin suffix on
     * the key.
     */
    IAM_DIGI_SECURITY_AD ("20000","iam.digi.security.ad"),
    IAM_DIGI_SECURITY_ADMIN ("20000","iam.digi.security.admin"),
    // 其他系统找不到cas应用配置
    IAM_CAS_SYS_NOT_EXIST ("20000","iam.cas.sys.not.exist"),
    // cas票据验证失败
    IAM_CAS_SERVER_VALIDATE_ERROR ("20000","iam.cas.server.validate.error"),
    // 角色ID已存在,请勿重复上传
    IAM_EXCEL_ROLE_ID ("20000","iam.excel.role.id"),
    // 角色名已存在,请勿重复上传
    IAM_EXCEL_ROLE_NAME ("20000","iam.excel.role.name"),
    // 客户端信息未注册
    IAM_OIDC_SYS_NOT_EXIST ("20000","iam.oidc.sys.not.exist"),
    // 请切换回所属region登录
    IAM_ACCESS_CROSS_REGION_ERROR ("20000","iam.access.cross.region.error"),
    // 保存失败 客户id不能相同
    CUSTOMER_ID_NOT_SAME ("20000","iam.customer.id.not.same"),
    // 部署区域未配置
    IAM_DEPLOY_AREA_NOT_CONFIG ("20000","iam.deploy.area.not.config"),
    /**
     * 1S101 is the only code containing a letter, so Integer.parseInt on getErrorCode() would
     * throw NumberFormatException for these two constants. They share the code and differ by the
     * .log suffix on the key.
     */
    IAM_USER_PERMISSION_COMMON_ERROR ("1S101","iam.user.permission.common.error"),
    IAM_USER_PERMISSION_COMMON_ERROR_LOG ("1S101","iam.user.permission.common.error.log"),
    /**
     * Returns 20000. The key spells the word as overreach while the constant name does not, so
     * searches for one spelling miss the other.
     */
    IAM_PERMISSION_OVEREACH ("20000","iam.permission.overreach"),
    // 不支持该业务系统
    SYS_NOT_SUPPORT ("20000","iam.sys.not.support"),
    // 当前已有对应的员工与用户的映射
    IAM_TENANT_MAPPING_EXISTED ("20000","iam.tenant.mapping.existed"),
    // 当前员工存在多个映射用户，请在租户接口中进行清理
    VERIFY_USER_MAPPING_MULTI_USER_ERROR ("21001","iam.login.accessToken.mapping.multi.user.error"),
    // 当前用户已绑定其他钉钉号，不能重复关联
    USER_DINGDING_EXIST_ERROR ("20000","iam.user.dingding.exist.error"),
    // 不是接地版，勿要操作
    CLOUD_FORBIDDEN ("20000","iam.ground.forbidden"),
    // There are other organizations in the user system that cannot be deactivated!
    // There are other ones
    // There are other users
    IAM_USER_TENANT_EXISTED ("20000","iam.user.tenant.existed"),
    /**
     * IAM_USER_TENANT_EXISTED, IAM_USER_TENANT_DISABLED_EXISTED and
     * IAM_USER_TENANT_ORDER_UNPAID_EXISTED share the iam.user.tenant prefix and code 20000.
     */
    IAM_USER_TENANT_DISABLED_EXISTED ("20000","iam.user.tenant.disabled.existed"),
    IAM_USER_TENANT_ORDER_UNPAID_EXISTED ("20000","iam.user.tenant.order.uppaid.existed"),
    /**
     * The two INTELLY_FORM entries return 20000 and differ only by the group segment in the key.
     */
    INTELLY_FORM_DEL_RELATION_EXIST ("20000","iam.intelly.form.del.relation.exist"),
    INTELLY_FORM_GROUP_DEL_RELATION_EXIST ("20000","iam.intelly.form.group.del.relation.exist"),
    /**
     * Returns 21035, the code ACTION_NOT_EXIST also returns. The .21035 suffix on its key is what
     * distinguishes the two.
     */
    THIRD_SYS_IMPORT_USER_VALIDATE ("21035","iam.third.sys.user.create.validate.21035"),
    IAM_TENANT_HAS_BEEN_CONFIRMED ("20000","iam.tenant.has.been.confirmed"),
    IAM_EMP_ALREADY_MAPPING_USER ("20000","iam.emp.already.mapping.user"),
    IAM_EXPIRED_NOTIFY_LIST_TOO_MANY ("20000","iam.expired.notify.list.too.many"),
    /**
     * IAM_QUERY_TOO_MANY and IAM_EXPIRED_NOTIFY_LIST_TOO_MANY above both return 20000.
     * IAM_QUERY_SIZE_MAX_ERROR, further up, uses yet another key, iam.query.size.error.
     */
    IAM_QUERY_TOO_MANY ("20000","iam.query.too.many"),
    IAM_API_QUOTA_NOT_SUPPORT_ACTION ("20000","iam.api.quota.not.support.action"),
    /**
     * The last constant ends with a comma, which Java accepts before the semicolon.
     */
    THIRD_PLATFORM_MATCH_NONE_USER ("20000","iam.third.platform.match.none.user"),
    /**
     * Ends the constant list. New constants appended above this line keep every earlier ordinal
     * unchanged.
     */
    ;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 返回的消息.
     */
    private String code;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances. It
     * copies both arguments into the fields with no check, so a null or empty string would be
     * stored as given.
     */
    I18nError(final String errorCode, final String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    /**
     * Returns the first constructor argument; for example, ERROR_21017 gives 21002. Many constants
     * return the same value, so this is not a unique identifier.
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the second constructor argument, the dotted key, not user-facing text; for example,
     * LOGIN_KICKED_ERROR gives iam.login.kicked.error.
     */
    public String getCode() {
        return this.code;
    }
}
