/*
 * Collects the string, number and list constants that the IAM middleware shares, so that
 * delimiters, drn:iam URI prefixes, metadata catalog names and keys, whitelist config keys and
 * messages are spelled in one place. Several groups go together: the LDAP, SAML, OIDC and CAS
 * catalog ids with their key lists, the language tags in hyphen and underscore form, and the token
 * lifetime bounds. A nested enum lists acceptance states, and a nested class holds error texts,
 * some with %s slots for String.format. RamPolicyConstants joins its policy keys with COLON under
 * the same drn:iam:app prefix.
 */
package com.drarenor.dap.middleware.iam.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Every field is public static. Only DESENSITIZATION_AES_KEY is computed: it is read once from a
 * system property when the class initializes. It is null when that property is unset, and it does
 * not change if the property is set later.
 */
public class IamConstants {

    /**
     * 请不要随意添加静态变量
     */
    public static final String AT = "@";
    /**
     * EMPTY is the zero-length string, while EMPTY_VALUE and EMPTY_ARRAY are non-empty marker
     * texts, so an equals check against one never matches the others.
     */
    public static final String EMPTY = "";
    /**
     * Segment separator of the drn URIs; RamPolicyConstants.createRamKey puts it between its
     * parts.
     */
    public static final String COLON = ":";
    public static final String HYPHEN = "-";
    public static final String ASTERISK = "*";
    public static final String SEMICOLON = ";";
    public static final String UNDERLINE = "_";
    /**
     * Equals COLON followed by ASTERISK, so ORG_URI + CASCADE_END gives drn:iam:org:*.
     */
    public static final String CASCADE_END = ":*";
    /**
     * A bare $ is a regex end anchor, so splitting on it with String.split needs Pattern.quote or
     * an escape.
     */
    public static final String INNER_USER_DELIMITER = "$";
    public static final String EMPTY_VALUE = "[empty]";
    public static final String EMPTY_ARRAY = "[]";
    public static final String CLIENT_ENCRYPT_PUBLIC_KEY = "clientEncryptPublicKey";
    /**
     * Key material for the desensitization AES cipher, from the system property
     * dap.middleware.iam.desensitization-aes-key; AES-128 needs exactly 16 bytes, so the value
     * must keep that length in the encoding used.
     */
    public static final String DESENSITIZATION_AES_KEY = System.getProperty("dap.middleware.iam.desensitization-aes-key");
    /**
     * Holds the same text as EFFECT_ALL, so the two can be told apart only by where they are used,
     * not by value.
     */
    public static final String UPDATE_ALL = "all";
    public static final String UPDATE_ONLY_APPEND = "onlyAppend";

    public static final String INTEGRATION = "integration";
    /**
     * Same value as PERMISSION_SUPERADMIN.
     */
    public static final String SUPERADMIN = "superadmin";
    public static final String AGENT_ADMIN = "chang_user_admin";
    public static final String VIRTUAL = "virtual";
    public static final String KAN_BAN = "KanBanSchedule";
    public static final String END_USER = "endUser";
    public static final String SUPER_USER = "superUser";
    public static final String MIS = "mis";
    public static final String EFFECT_ALL = "all";
    public static final String EFFECT_DENY = "deny";
    public static final String EFFECT_ALLOW = "allow";
    public static final String ESCLOUD_IMPORT_USER_REDIS_KEY = "escloud_import_user_allowed";
    public static final String ESCLOUD_IMPORT_TENANT_REDIS_KEY = "escloud_import_tenant_allowed";

    /**
     * Each of these URIs starts with drn:iam:, and APP_URI followed by a colon is exactly the
     * fixed part of RamPolicyConstants.RAM_POLICY_APP.
     */
    public static final String APP_URI = "drn:iam:app";
    public static final String ORG_URI = "drn:iam:org";
    public static final String ROLE_URI = "drn:iam:role";
    public static final String USER_URI = "drn:iam:user";
    public static final String ORG_TYPE_URI = "drn:iam:orgtype";
    public static final String ORG_TAG_URI = "drn:iam:orgtag";
    public static final String ACTION_URI = "drn:iam:action";
    public static final String CONDITION_URI = "drn:iam:condition";

    public static final String DEFAULTORGASPECT = "defaultOrgAspect";
    public static final String DEFAULTORGCATALOG = "defaultOrgCatalog";

    public final static String API_V1_PREFIX = "/api/v1/iam";

    /**
     * Same text as DEFAULT_TABLE_NAME.
     */
    public final static String DEFAULT_TENANT_ID = "default";

    /**
     * Has the form APP_URI:app:module:action, with DRARENOR_CLOUD_APP,
     * MODULE_DRARENOR_CLOUD_MANAGEMENT and DRARENOR_ORDER_MANAGEMENT_ACTION_URI's last segment as
     * the parts.
     */
    public static final String DRARENOR_ORDER_MANAGEMENT_ACTION_URI = "drn:iam:app:DrarenorCloud:djc-cloud-management:djc-mang-order";

    /**
     * 系统级权限控制时的业务系统名称
     */
    public static final String SYS = "sys";

    /**
     * 策略分类
     */
    public static final String POLICY_USER = "user";
    /**
     * POLICY_ORG shares its value with DATA_EFFECT_ORG.
     */
    public static final String POLICY_ROLE = "role";
    public static final String POLICY_ORG = "org";
    public static final String POLICY_TENANT = "tenant";
    public static final String POLICY_MODULE = "module";
    public static final String POLICY_ACTION = "action";

    /**
     * metadata分类
     */
    public static final String METADATA_CATA_CLOUD_INTEGRATION_USER_ID = "integrationUserId";

    public static final String METADATA_KEY_WECHAT = "wechat";
    public static final String METADATA_KEY_OPEN_WECOM = "open_wecom";
    public static final String METADATA_CONTACT_CATALOG_NAME = "contact";
    /**
     * Same text as TENANT_METADATA_KEY_CORP_ID, so both compare equal to corpId.
     */
    public static final String METADATA_CORPID_CATALOG_NAME = "corpId";
    public static final String METADATA_KEY_ACCEPT_CONTACTS = "acceptContacts";
    public static final String TENANT_METADATA_KEY_CORP_ID = "corpId";

    /**
     * 业务集成中心，应用配置分类
     */
    public static final String TENANT_EMC_APPCONFIG = "appConfig";

    /**
     * Metadata-分摊成本
     */
    public static final String METADATA_COST_CATALOG_NAME = "resourceCost";
    public static final String METADATA_COST_KEY_DEPT_ID = "deptId";
    public static final String METADATA_COST_KEY_DEPT_NAME = "deptName";
    public static final String METADATA_COST_KEY_EMP_ID = "empId";
    public static final String METADATA_COST_KEY_EMP_NAME = "empName";

    /**
     * 超级用户基本权限，用于控制简单的超级权限操作
     */
    public static final String PERMISSION_SUPERADMIN = "superadmin";

    /**
     * 用于系统级授权的appId
     */
    public static final String FII_APP = "fii";
    public static final String HUAWEI_APP = "HuaWei";
    public static final String DRARENOR_APP = "Drarenor";
    public static final String DRARENOR_APP_AD = "drarenor-ad";
    public static final String SERVICE_CLOUD_APP = "ServiceCloud";
    public static final String SERVICE_CLOUD_APP_A1 = "ServiceCloud-A1";
    public static final String DRARENOR_CLOUD_APP = "DrarenorCloud";

    /**
     * 租户ID
     */
    public final static String DRARENOR_TENANT_ID = "99990000";

    /**
     * 可以获取appAuthorization与userAuthorization的应用白名单
     */
    public final static String APP_PERMISSION_LIST = "servicecloud;digiwincloud;srobot;";
    // 供前端隐藏专用
    public final static String USER_WHITE_LIST = "integration;virtual";

    /**
     * Semicolon-separated with a trailing semicolon, like APP_PERMISSION_LIST; split(SEMICOLON)
     * drops the trailing empty entry and gives [boss, mmc], and USER_WHITE_LIST splits the same
     * way into [integration, virtual].
     */
    public final static String BOSS_APP_LIST = "boss;mmc;";
    /**
     * 用CODE方式登录的类型
     */
    public final static String VERIFY_USER_GRANT_TYPE = "verifyUser_credentials";

    /**
     * fii相关验证类型
     */
    public final static String APP_NO_PURCHASE = "noPurchase";
    public final static String APP_EXPIRED = "expired";
    public final static String APP_NO_AUTHORIZATION = "noAuthorization";

    /**
     * 区域相关字段
     */
    public static final String AREA_TW = "TW";
    public static final String AREA_CN = "CN";

    /**
     * 默认密码
     */
    public static final String DEFAULT_PASSWORD = "88888888";


    /**
     * Holds only the @ and the domain, starting with the AT value, so it forms a full address only
     * after a local part is put in front of it.
     */
    public static final String DEFAULT_EMAIL = "@company.example";

    /**
     * 过时方法的提示
     */
    public static final String OBSOLETE = "此相关功能已停止使用";

    /**
     * 简体字
     */
    public static final String SIMPLIFIED_LANGUAGE = "zh-CN";

    /**
     * 繁体字
     */
    public static final String TRADITIONAL_LANGUAGE = "zh-TW";

    /**
     * 英文
     */
    public static final String ENGLISH_LANGUAGE = "en-US";
    public static final String VN_LANGUAGE = "vi-VN";

    /**
     * The DW_ forms swap the hyphen of the tags above for an underscore, so zh-CN becomes zh_CN.
     */
    public static final String DW_SIMPLIFIED_LANGUAGE = "zh_CN";
    public static final String DW_TRADITIONAL_LANGUAGE = "zh_TW";
    public static final String DW_ENGLISH_LANGUAGE = "en_US";
    public static final String DW_VIETNAM_LANGUAGE = "vi_VN";
    /**
     * Fixed-size list from Arrays.asList with the four underscore tags in this order; add or
     * remove throws UnsupportedOperationException, and contains("zh-CN") is false because the
     * hyphen forms are not in it.
     */
    public static final List<String> DW_LANGUAGE_LIST =
            Arrays.asList(DW_SIMPLIFIED_LANGUAGE, DW_TRADITIONAL_LANGUAGE,
                    DW_ENGLISH_LANGUAGE,DW_VIETNAM_LANGUAGE);



    /**
     * 语言信息的key
     */
    public static final String LANGUAGE_CATALOG_ID_BASIC = "basic";

    /**
     * 用户语言的key
     */
    public static final String LANGUAGE_KEY = "dapAcceptLanguage";

    /**
     * 租户语言的key
     */
    public static final String LANGUAGE_TENANT_LANGUAGE = "defaultLanguage";

    /**
     * 多语言
     */
    public static final String LANGUAGE_CATALOG_ID = "basic";

    /**
     * 密码有效期
     */
    public static final String PASSWORDSPAN_KEY = "passwordSpan";
    /**
     * 密码尝试次数
     */
    public static final String PASSWORDATTEMPTS_KEY = "passwordAttempts";

    public static final String EOCENTRANCE_KEY = "eocEntrance";

    /**
     * 自动开通eoc标志key
     */
    public static final String AUTOEOC_KEY = "autoEOC";

    public static final String WHITE_IP_KEY = "whiteip";
    public static final String TENANT_METADATA_CATALOG_ID_LDAP = "ldap";
    /**
     * Seventeen keys. This list is fixed-size, like SAML_KEY_LIST, OIDC_KEY_LIST and CAS_KEY_LIST,
     * so add or remove on any of them throws UnsupportedOperationException.
     */
    public static final List<String> LDAP_KEY_LIST = Arrays.asList(
            "url", "host", "port", "baseDn", "adminAccount", "adminPassword",
            "userFilter", "userLoginAttr", "userNameAttr", "userEmailAttr", "userPhoneAttr",
            "ouFilter", "ouNameAttr", "ouUniqueIdAttr",
            "sslEnabled", "scheduledSyncUserEnabled", "scheduledSyncOuEnabled"
    );
    public static final String TENANT_METADATA_CATALOG_ID_SAML = "saml";
    public static final String TENANT_METADATA_CATALOG_ID_OIDC = "oidc";
    /**
     * Nine keys; four of them (ssoUrl, logoutUrl, userId, mappingAppId) also appear in
     * CAS_KEY_LIST.
     */
    public static final List<String> SAML_KEY_LIST = Arrays.asList(
            "entityId", "credentials", "ssoUrl", "bindType", "userId", "phone", "email", "mappingAppId", "logoutUrl"
    );
    public static final List<String> OIDC_KEY_LIST = Arrays.asList(
            "clientId", "secret", "discoveryURI"
    );

    public static final String TENANT_METADATA_CATALOG_ID_CAS = "cas";
    /**
     * Five keys; validateUrl is the only one that is not also in SAML_KEY_LIST.
     */
    public static final List<String> CAS_KEY_LIST = Arrays.asList(
            "ssoUrl", "logoutUrl", "validateUrl", "userId", "mappingAppId"
    );

    /**
     * 增量同步账号时搜最近多少分钟异动账号
     */
    public static final long SYNC_AD_USER_EXPIRE_TIME_MINUTES = 10;

    /**
     * 没有assetId的服务授权码 该租户下最多可以被多少用户使用
     */
    public static final int SERVICE_AUTHORIZATION_CODE_MAX_USER = 5;

    /**
     * 默认的tableName
     */
    public static final String DEFAULT_TABLE_NAME = "default";

    /**
     * 接口通知的测试白名单
     */
    public static final String USER_INTERFACE_WHITE_LIST = "Athena,AIEOM,ServiceCloud,ANDON,EBA,ESC,ETM,TMC,coremiddleware,devOM,BOSS,devbuild";

    public static final String RAM_APP_MIDDLEWARE = "middleware";

    /**
     * 租户最小密码长度的映射数据集名称
     */
    public static final String TENANT_METADATA_KEY_PW = "pwMinLength";

    /**
     * 维度表中租户最小密码长度的表名
     */
    public static final String DICT_KEY_PW = "pw_min_length";

    public static final String ALLOW_GRANT_ADMIN = "ALLOW_GRANT_ADMIN";

    /**
     * Ends with a dot, so a key is formed by appending one more segment, as in
     * IAM_EXPERIENCE_OCCUPATION + "x" giving iam.experience.occupation.x;
     * IAM_EXPERIENCE_EXPERIENCE below works the same way.
     */
    public static final String IAM_EXPERIENCE_OCCUPATION = "iam.experience.occupation.";

    public static final String IAM_EXPERIENCE_EXPERIENCE = "iam.experience.experience.";

    public static final String USER_LOGOUT_WHITE_LIST = "USER_LOGOUT_WHITE_LIST";

    public static final String THIRD_NOT_SYNC_ADMIN_TENANTS = "THIRD_NOT_SYNC_ADMIN_TENANTS";
    public static final String TENANT_VERSION_1 = "v1";
    public static final String TENANT_VERSION_2 = "v2";
    public static final String USER_PURPOSE = "user_purpose";
    public static final String USER_PURPOSE_FORMAL = "normal";
    /**
     * A fourth effect value beside EFFECT_ALL, EFFECT_DENY and EFFECT_ALLOW.
     */
    public static final String EFFECT_ONLY_DENY = "onlyDeny";
    /**
     * DATA_EFFECT_ORG equals POLICY_ORG, and DATA_EFFECT_ORG_CASCADE is its own word, not
     * DATA_EFFECT_ORG + CASCADE_END.
     */
    public static final String DATA_EFFECT_ORG = "org";
    public static final String DATA_EFFECT_ORG_CASCADE = "orgCascade";

    /**
     * These action codes share the djc- prefix with the module codes below and with the last
     * segment of DRARENOR_ORDER_MANAGEMENT_ACTION_URI.
     */
    public static final String DRARENOR_ACTION_MANAGE_DEALER = "djc-mang-deal";
    public static final String DRARENOR_ACTION_MANAGE_EOC = "djc-mang-business-operations";
    public static final String DRARENOR_ACTION_MANAGE_CORP_WECHAT = "djc-mang-enterprise-wechat";
    public static final String DRARENOR_ACTION_MANAGE_TENANT_APP = "djc-apply-own-app";

    public static final String CLASS_FIELD_MULTI_LANGUAGE_NAME = "name";
    public static final String CLASS_FIELD_MULTI_LANGUAGE_SID = "sid";

    /**
     * Format string with five %s slots: String.format(MD5_KEY_REPEAT_REQ, "a", "b", "c", "d", "e")
     * gives a:user:req:b:c:d:e. Fewer than five arguments throws MissingFormatArgumentException,
     * and extra arguments are ignored.
     */
    public static final String MD5_KEY_REPEAT_REQ = "%s:user:req:%s:%s:%s:%s";

    public static final String DEV_TEST_TENANT_ADMIN = "devAdmin";
    public static final String DEV_TEST_USER_PASSWORD = "a12345";
    public static final String DEV_GOODS_ID = "dev";
    /**
     * cloud-management 中相关应用和模块
     */
    public static final String MODULE_DRARENOR_CLOUD_MANAGEMENT = "djc-cloud-management";
    /**
     * MODULE_DRARENOR_CLOUD_MANAGEMENT above is the module segment of
     * DRARENOR_ORDER_MANAGEMENT_ACTION_URI.
     */
    public static final String MODULE_DRARENOR_MANAGE_DATA_EXPORT = "djc-mang-data-export";
    public static final String MODULE_DRARENOR_MANAGE_USER = "djc-mang-user";

    public static final String ACTION_DRARENOR_MANAGE_SERVICE = "djc-mang-service";

    /**
     * ACTION_EXPORT and ACTION_EDIT_USER use an action_ prefix, not the djc- form of the other
     * action codes.
     */
    public static final String ACTION_EXPORT = "action_export";

    public static final String ACTION_EDIT_USER = "action_editUser";

    public static final String GOODS_CODE_ISV = "ISV";
    public static final String DEV_GOODS_CODE = "dev";

    /**
     * Differs in case from the srobot entry of APP_PERMISSION_LIST, so a case-sensitive comparison
     * of the two fails.
     */
    public static final String S_ROBOT = "sRobot";

    /**
     * 白名单配置的key
     */
    public static final String WHITE_LIST_AUTO_AUTH_TENANT_APPS = "WHITE_LIST_AUTO_AUTH_TENANT_APPS";
    /**
     * Most of these whitelist keys hold their own constant name as their value. Some drop a
     * WHITE_LIST_ prefix, as WHITE_LIST_APPS_TOKEN_EXPIRE holds APPS_TOKEN_EXPIRE.
     */
    public static final String SKIP_AUTH_APPS = "SKIP_AUTH_APPS";
    public static final String WHITE_LIST_APPS_TOKEN_EXPIRE = "APPS_TOKEN_EXPIRE";
    public static final String WHITE_LIST_LOGIN_IMAGE_CHECK_APP = "LOGIN_IMAGE_CHECK_APP";
    public static final String WHITE_LIST_BOSS_ACCESS_SYS = "BOSS_ACCESS_SYS";
    public static final String WHITE_LIST_GOODS_ON_SALE_ADMINS = "GOODS_ON_SALE_ADMINS";
    public static final String IAM_APP_WHITE_LIST = "IAM_APP_WHITE_LIST";
    public static final String WHITE_GROUND_IAM_URI="WHITE_GROUND_IAM_URI";
    public final static String WHITE_BOSS_API_URIS = "WHITE_BOSS_API_URIS";
    public final static String WHITE_API_TENANTS = "WHITE_API_TENANTS";
    public static final String LOGIN_IP_CHECK_APP = "LOGIN_IP_CHECK_APP";
    public static final String IAM_URIS_WHITE_TENANTS = "IAM_URIS_WHITE_TENANTS";
    public static final String WHITE_LIST_BOSS_TENANT_OPERATION_ADMINS = "BOSS_TENANT_OPERATION_ADMINS";
    public static final String WHITE_LIST_SERVICE_CLOUD_SYNC_PASSWORD_USER = "SERVICE_CLOUD_SYNC_PASSWORD_USER";
    public static final String WHITE_LIST_LOGOUT_VALID_TENANTS = "LOGOUT_VALID_TENANTS";
    public static final String WHITE_LIST_SINGLE_LOGOUT_WHITE_APPS = "SINGLE_LOGOUT_WHITE_APPS";
    public static final String WHITE_LIST_EAI_REGISTER_SERVICES = "EAI_REGISTER_SERVICES";
    public static final String WHITE_LIST_APP_MANAGER_USER = "WHITE_LIST_APP_MANAGER_USER";
    public static final String IAM_MIDDLEWARE_VERSION_KEY = "iam:middleware:version";
    /**
     * The values match the OAuth 2.0 grant_type names for the authorization code and refresh token
     * grants; VERIFY_USER_GRANT_TYPE is a separate, non-standard name.
     */
    public static final String OAUTH_AUTHORIZATION_CODE_TYPE = "authorization_code";
    public static final String OAUTH_AUTHORIZATION_REFRESH_TYPE = "refresh_token";

    public static final String SYS_NOTICE_INTERNAL_IAM = "INTERNAL_IAM";

    /** 分页过滤相关常量**/
    public static final String FILTERVALUE = "filterValue";
    public static final String FILTERTABLE = "filterTable";
    /**
     * 密碼有效期,id最小長度
     */
    public static final String PW_LIFESPAN_DICT_KEY = "pw_life";
    /**
     * Snake case like DICT_KEY_PW, unlike the camel case of TENANT_METADATA_KEY_PW.
     */
    public static final String ID_MIN_LENGTH_DICT_KEY = "id_min_length";

    /**
     * 应用缩写
     */
    public static final String CONSOLE = "console";
    public static final String ATHENA = "athena";

    /**
     * 自动开通eoc enable 标志
     */
    public static final String AUTOEOC_ENABLE = "enable";

    /**
     * 短信验证码场景
     */
    public static final String VERIFY_SCENE_REGISTER = "register";

    /**
     * 租户标识
     */
    public static final String TENANTSYS = "TenantSys";

    public static final String NOAUTHUSER = "NoAuthUser";

    /**
     * 允许设置超长token source
     */
    public static final List<String> ALLOW_LONG_TOKEN_SOURCE = Arrays.asList("app", "applet", "pcApp", "screen", "wearable");

    /**
     * 可设置token的最短与最长的时效小时分钟数
     */
    public static final Long TOKEN_MIN_HOURS = 1L;
    /**
     * These bounds are boxed Long values, so compare them by value with longValue() or compareTo,
     * because == on two Long objects compares references.
     */
    public static final Long TOKEN_MAX_HOURS = 24L;
    /**
     * The minute bounds agree with the hour bounds, since 1 × 60 = 60 and 24 × 60 = 1440.
     */
    public static final Long TOKEN_MIN_MINUTES = 60L;
    public static final Long TOKEN_MAX_MINUTES = 1440L;

    /**
     * EXCEL_SHEET_ROLE below shares its text with POLICY_ROLE.
     */
    public static final String EXCEL_SHEET_ENTERPRISE_USER = "enterprise_user";
    public static final String EXCEL_SHEET_USER_JOIN_TENANT = "user_join_tenant";
    public static final String EXCEL_SHEET_USER_INVITE = "account_invite";
    public static final String EXCEL_SHEET_ROLE = "role";
    public static final String EXCEL_SHEET_ACCOUNT_IMPORT_TEMPLATE = "account_import_template";
    public static final String WHITE_LIST_SYNC_TENANT_TO_OTHER_AREA = "WHITE_LIST_SYNC_TENANT_TO_OTHER_AREA";

    /**
     * Seven states in declared order, and ordinal() follows that order, so inserting or moving a
     * constant shifts every later ordinal. valueOf needs the exact case-sensitive name and throws
     * IllegalArgumentException for any other text.
     */
    public enum AcceptedStatus{
        InvitedWaitAgree,
        ApplyWaitAgree,
        Agree,
        Refuse,
        Joined,
        Create,
        Delegate
    }

    /**
     *  错误提示
     */
    public class ErrorMessage {
        /**
         * ErrorMessage is an inner class, but it holds only compile-time constants, so
         * IamConstants.ErrorMessage.X is read without any instance.
         */
        public static final String NOT_EXISTED_TENANT = "没有此租户";
        public static final String ZERO_TENANT_SID = "tenantSid is 0";
        public static final String ZERO_USER_SID = "userSid is 0";
        public static final String NOT_EMPTY_ROLE = "角色Id不能为空！";
        /**
         * One %s slot here and in NOT_EXISTED_USER, NOT_EXISTED_SYS and NOT_EXISTED_TENANT_ONE, as
         * in String.format(NOT_EXISTED_ROLE, "r1") giving 该角色[r1]不存在！.
         */
        public static final String NOT_EXISTED_ROLE = "该角色[%s]不存在！";
        public static final String NOT_EXISTED_USER = "用户[%s]不存在！";
        public static final String NOT_EXISTED_SYS = "应用[%s]不存在！";
        public static final String NOT_EMPTY_E_ADDRESS = "e签宝地址配置为空！";
        public static final String NOT_EXISTED_TENANT_ONE = "租户[%s]不存在！";
        public static final String NOT_EMPTY_INVITED_RECORD_SID = "邀请记录sid不能为空！";
        public static final String NO_TENANT_FOR_LOGIN_USER = "当前登录用户没有租户信息！";
        public static final String CANNOT_TENANT_INFO = "无法获取当前用户的租户信息！";
        public static final String NOT_EMPTY_TENANT_USER = "用户Sid和用户Id不能同时为空";
        public static final String NOT_EMPTY_TENANT_USER_ID = "用户Id不能为空";
        public static final String USER_TOKEN_AND_ID_NOT_MATCH = "用户Token与所查Id不匹配";
        public static final String APP_ID_NOT_ALLOWED = "请联系管理员添加AppId白名单";
    }
}
