/*
 * Key templates and key prefixes for Redis entries of the IAM module. Each %s placeholder is
 * filled in order, so a caller must pass exactly as many values as the template holds. Most full
 * templates begin with an "iam:" or "dap:" namespace. The matching *_PREFIX constant repeats the
 * template without that namespace and without its placeholders, so both must change together. Some
 * templates separate their values with "::" and others with ":"; the two "*" match patterns depend
 * on the "::" form.
 */
package com.drarenor.dap.middleware.iam.constant;

/**
 * Redis key 生成模板 定义
 *
 */
public interface RedisConstants {

    /**
     * 存储sys
     */
    String REDIS_PERMISSION_SYS = "iam:permission:sys:%s";

    /**
     * privilege权限点集合
     */
    String PERMISSION = "auth";

    /**
     * action存储  拼接三个参数  redis-permission-action[技术平台key]:auth:action(权限点)code::tenant::user
     */
    String REDIS_PERMISSION_ACTION = "iam:permission:auth:%s::%s::%s";

    /**
     * Same text as REDIS_PERMISSION_ACTION, minus its leading "iam:" and its placeholder values.
     * Filling that template with "a", "t", "u" gives "iam:permission:auth:a::t::u", which ends
     * with this prefix plus "a::t::u".
     */
    String PERMISSION_ACTION_PREFIX = "permission:auth:";

    /**
     * 权限修改时间
     */
    String LAST_MODIFIED = "last:modified";

    /**
     * 权限版本维护
     */
    String REDIS_PERMISSION_LAST_MODIFIED = "iam:permission:last:modified:%s::%s::%s";



    /**
     * 存储用户功能tree
     */
    String REDIS_PERMISSION_SYS_TREE = "iam:permission:sys:tree3:%s";

    /**
     * 存储用户功能tree/租户  拼接两个参数  redis-permission-system[技术平台key]:user[用户Id]:tenantId
     */
    String REDIS_PERMISSION_SYS_TENANT_TREE = "iam:permission:sys:tree3:%s:%s";

    String PERMISSION_SYS_TREE_PREFIX = "permission:sys:tree3:";

    /**
     * 存储租户action
     */
    String REDIS_PERMISSION_ACTION_TENANT = "iam:permission:action:tenant:%s";

    String PERMISSION_ACTION_TENANT_PREFIX = "permission:action:tenant:";


    /**
     * Takes four "::"-separated values. REDIS_USER_LOGIN_WITH_DEVICE adds a fifth, so both key
     * forms share the same leading segments.
     */
    String REDIS_USER_LOGIN = "iam:login:%s::%s::%s::%s";

    String REDIS_USER_LOGIN_WITH_DEVICE = "iam:login:%s::%s::%s::%s::%s";

    String REDIS_USER_VERIFICATION_TOKEN = "iam:verification:token:%s";

    String REDIS_USER_VERIFICATION_SUCCESS = "iam:verifySuccess:%s::%s";

    String REDIS_USER_TOKEN = "iam:token:%s";

    String REDIS_USER_AGENT_TOKEN = "iam:agent:token:%s";

    /**
     * Redis match pattern: the first login value is filled in, and "*" covers the rest. It matches
     * keys built from both REDIS_USER_LOGIN and REDIS_USER_LOGIN_WITH_DEVICE.
     */
    String REDIS_USER_LOGIN_MATCH = "iam:login:%s::*";

    /**
     * Because "*" can span colons, any "iam:login:" key that has the value between two "::"
     * separators matches. That includes keys from REDIS_IAM_LOGIN_AGENT_KEY and
     * REDIS_IAM_CROSS_REGION_KEY.
     */
    String REDIS_LOGIN_TENANT_MATCH = "iam:login:*::%s::*";

    /**
     * Has no placeholder and ends with ":", so callers append their own suffix rather than
     * formatting it.
     */
    String IAM_FAILURE_LOGIN = "iam:failure:login:";

    String IAM_FAILURE_LOGIN_VERIFY_IMAGE = "iam:failure:login:app:user:image:%s:%s:%s";

    /**
     * redis离线token生成
     */
    String REDIS_OAUTH_AUTH_CODE = "iam:oauth:auth:code:%s";

    /**
     * redis离线token生成
     */
    String REDIS_OAUTH_ACCESS_TOKEN = "iam:oauth:access:token:%s";

    /**
     * redis离线token生成
     */
    String REDIS_OAUTH_REFRESH_TOKEN = "iam:oauth:refresh:token:%s";

    /**
     * request基础key
     */
    String REDIS_KEY_PREFIX_REPEAT_REQ = "%s:user:req:%s";

    /**
     * 租户用户权限数据集 prefix:tenantId:userId:clientId
     */
    String REDIS_CAC_TENANT_USER_AUTH = "cac:tenant:user:auth:%s::%s::%s";

    /**
     * 用户租户登录记录  prefix:userId:tenantId:loginName+client:whether1
     */
    String REDIS_IAM_USER_LOGIN_HISTORY = "iam:user:login:history:%s:%s:%s:%s";

    /**
     * 用户登录agent存储key prefix:userId:loginName+client:tenantId:deptId
     */
    String REDIS_IAM_USER_AGENT_KEY = "iam:user:agent:key:%s:%s:%s:%s";

    /**
     * athena用户登录agent存储key prefix:userId:loginName+client:tenantId
     */
    String REDIS_IAM_ATHENA_USER_AGENT_KEY = "iam:agent:key:%s:%s:%s";

    /**
     * agent登录存储key prefix:userId:loginName+client:whether1:tenantId:deptId
     */
    String REDIS_IAM_LOGIN_AGENT_KEY = "iam:login:agent:key:%s::%s::%s::%s::%s";

    String REDIS_IAM_LOGIN_AGENT_WITH_DEVICE_KEY = "iam:login:agent:key:%s::%s::%s::%s::%s::%s";

    /**
     * 临时agent存储 key
     */
    String REDIS_IAM_AGENT_LIST = "iam:agent:list:key:%s::%s";

    /**
     * 临时token prefix:token
     */
    String REDIS_IAM_TEMP_TOKEN = "iam:temp:token:%s";

    /**
     * saml单点登录锁 prefix:samlToken
     */
    String REDIS_IAM_SAML_LOCK = "iam:saml:lock:%s";

    /**
     * sso单点登录token prefix:sso:token:loginName:tenantId
     */
    String REDIS_IAM_SSO_TOKEN = "iam:sso:token:%s:%s";

    String REDIS_IAM_CROSS_REGION_KEY = "iam:login:cross:key:%s::%s::%s::%s";

    /**
     * Root namespace for the "dap:entity:" templates below. COMMON_PREFIX is the same root without
     * "dap:".
     */
    String REDIS_COMMON = "dap:entity:";
    String COMMON_PREFIX = "entity:";

    String REDIS_WHITE_LIST = "dap:whitelist:%s";
    String WHITELIST_PREFIX = "whitelist:";

    String REDIS_METADATA = "dap:entity:metadata:%s:%s";
    String METADATA_PREFIX = "entity:metadata:";

    /**
     * REDIS_SYS_TENANT and REDIS_SYS share the "dap:entity:sys:" start and differ only by the
     * "::"-joined second value. Both fall under SYS_PREFIX.
     */
    String REDIS_SYS_TENANT = "dap:entity:sys:%s::%s";
    String REDIS_SYS = "dap:entity:sys:%s";
    String SYS_PREFIX = "entity:sys:";

    String REDIS_SYS_IN_TENANT = "dap:entity:sysintenant:%s:%s";
    String SYS_IN_TENANT_PREFIX = "entity:sysintenant:";

    String REDIS_GET_PLATFORM_BY_SYS = "dap:entity:sysonplatform:sys:%s";
    String SOP_SYS_PREFIX = "entity:sysonplatform:sys:";
    String REDIS_GET_SYS_BY_PLATFORM = "dap:entity:sysonplatform:platform:%s";
    String SOP_PLATFORM_PREFIX = "entity:sysonplatform:platform:";

    String REDIS_USER = "dap:entity:user:%s";
    String USER_PREFIX = "entity:user:";
    String REDIS_TENANT = "dap:entity:tenant:%s";
    String TENANT_PREFIX = "entity:tenant:";
    String REDIS_USER_IN_TENANT = "dap:entity:userintenant:%s:%s";
    String USER_IN_TENANT_PREFIX = "entity:userintenant:";

    /**
     * 四位登录： 存储AuthKey
     */
    String REDIS_LOGIN_AUTH_CODE_KEY = "iam:login:sso:auth:code:key:%s:%s";

    /**
     * 四位登录： 存储AuthCode
     */
    String REDIS_LOGIN_AUTH_CODE = "iam:login:sso:auth:code:%s";

    String  REIDS_TENANT_AD_USER_LIMIT_KEY = "iam:tenant:ad:user:sync:%s";

    /**
     * 中台应用密钥：存储key
     */
    String  REDIS_APP_SECRET = "dap:encrypt:app:secret:%s";

    /**
     * 中台应用密钥：存储enable_key用于获取
     */
    String  REDIS_ENABLE_APP_SECRET_LIST = "dap:encrypt:enable:app:secret:list:%s";

    /**
     * 中台应用密钥：存储租户拥有的app_secret
     */
    String  REIDS_TENANT_APP_SECRET = "tenant:app:secret:";

    /**
     * 批量删除租户用户
     */
    String REDIS_BATCH_DELETE_TENANT_USER_KEY = "iam:del:tenant:user:%s";

    /**
     * 批量禁用租户用户
     */
    String REDIS_BATCH_DISABLE_TENANT_USER_KEY = "iam:disable:tenant:user:%s";

    /**
     * Fixed key with no placeholder, so every caller uses one shared entry.
     */
    String REDIS_IAM_INIT_DATA_KEY = "iam:init:data";
}
