/*
 * Holds endpoint path constants for the remote services. They are grouped by path prefix (iam,
 * cac, omc, ram, dmc, boss and eoc), and the emc paths sit in a nested class. Most are relative
 * paths to append to a base address. CAS_CONSUMER_URL and CAC_USER_COUNTING_TENANT_APP are
 * String.format templates. For example, String.format(CAS_CONSUMER_URL, "base", "a", "b") gives
 * "base/api/iam/v2/cas/consumer/a/b". DMC_CREATE_DIRECTORY instead uses a named {bucket}
 * placeholder.
 */
package com.drarenor.dap.middleware.iam.support.remote;

/**
 * 所有需要调用的接口统一在此维护
 *
 */
public class UrlConstants {

    /**
     * iam服务url
     */

    public static final String CAS_CONSUMER_URL = "%s/api/iam/v2/cas/consumer/%s/%s";
    /**
     * Unlike the host-carrying template above, this and the following paths have no base
     * placeholder, so the caller must prepend the base address.
     */
    public static final String IAM_CROSS_REGION_LOGIN_INNER_URL = "/api/iam/v2/identity/cross/region/login/inner";

    /**
     * Every path from here on begins with a slash, so a base address ending in a slash would
     * produce a double slash when the two are joined.
     */
    public static final String IAM_QUERY_USER_ALLINFO = "/api/iam/v2/query/user/allinfo";
    public static final String IAM_ROLE_QUERY = "/api/iam/v2/role/query";
    public static final String IAM_ORG_ASPECT = "/api/iam/v2/org/aspect";
    public static final String IAM_USER_TENANT_APPLICATION = "/api/iam/v2/user/tenant/application";
    public static final String IAM_GET_APP = "/api/iam/v2/app";
    public static final String IAM_ORG_CASCADE = "/api/iam/v2/org/cascade";
    public static final String IAM_POLICY_QUERY_ACTION_CONDITION = "/api/iam/v2/policy/query/action/condition";
    public static final String IAM_POLICY_ACTION_ACTUAL = "/api/iam/v2/policy/action/actual";
    public static final String IAM_DEV_SYS = "/api/iam/v2/dev/app/tenant/customer";
    /**
     * It has no query part, so any tenant id must be sent outside the path string.
     */
    public static final String IAM_TENANT_EXISTS = "/api/iam/v2/tenant/exists";

    /**
     * iam计价服务url
     */
    public static final String CAC_BATCH_QUERY_TENANT_BY_APPS = "/api/cac/v4/authorizations/tenants/apps";

    /**
     * cac服务url
     */
    public static final String CAC_COUNTING_INFO = "/api/cac/v4/counting/info";

    /**
     *  获取未过期的模块数
     */
    public static final String CAC_EXPIRE_MODULES = "/api/cac/v4/authorizations/tenants/expire/modules";

    /**
     * 询某个时间段内过期的用户
     */
    public static final String CAC_AUTHORIZATIONS_TENANT_APP_WILLEXPIRED = "/api/cac/v4/authorizations/tenant/app/willexpired";
    /**
     * 校验续费操作并更新计数
     */
    public static final String COUNTING_USER_UPDATE = "/api/cac/v4/counting/user/update";

    /**
     * It sits under the cac v4 counting prefix like its neighbours, even though its name lacks the
     * CAC_ prefix.
     */
    public static final String URL_COUNTING_APP_AUTHUSERS = "/api/cac/v4/counting/app/authusers";

    /**
     * 批量删除用户计数记录
     */
    public static final String CAC_COUNTING_USER_REMOVE_BATCH = "/api/cac/v4/counting/user/remove/batch";
    /**
     * 查询授权用户分页列表
     */
    public static final String CAC_USER_COUNTING_TENANT_APP = "/api/cac/v4/counting/%s/%s";

    /**
     * 校验用户计费策略变更
     */
    public static final String CAC_COUNTING_USER_UPDATE_INCREMENTAL = "/api/cac/v4/counting/user/update/incremental";

    /**
     * This is also a cac v4 authorizations path, despite having no CAC_ name prefix.
     */
    public static final String AUTHORIZATIONS_EXPIRE = "/api/cac/v4/authorizations/tenants/goods/module/expire";

    /**
     * It contains no placeholder, so any tenant or threshold data must travel outside the path.
     */
    public static final String CAC_COUNTING_USER_UPDATE_ALERT_THRESHOLD = "/api/cac/v4/authorizations/currentTenant/countingAlert";

    /**
     * omc 相关
     */
    public static final String OMC_COPY_SUBTENANT_PREORDER = "/api/omc/v2/pre/copy/sub";
    /**
     * Like the other omc entries, this is a fixed path with no placeholders.
     */
    public static final String OMC_DEVICE_REGISTER = "/api/omc/v2/device/register";
    public static final String OMC_ORDERS_TENANT = "/api/omc/v2/orders/tenant";

    /**
     * ram 相关连接
     */
    public static final String RAM_ROUTE_FIND = "/api/ram/v2/route/find";
    /**
     * All ram paths are plain suffixes with no placeholders.
     */
    public static final String RAM_GRANT_FIND = "/api/ram/v2/grant/find";
    public static final String RAM_POLICY_FIND = "/api/ram/v2/policy/find";
    public static final String RAM_GP_SEARCH = "/api/ram/v2/gp/search";
    public static final String RAM_PR_SEARCH_ROUTE = "/api/ram/v2/pr/search/route";

    /**
     * dmc相关接口
     */
    public static final String DMC_CREATE_USER = "/api/dmc/v2/users";
    public static final String DMC_CREATE_BUCKET = "/api/dmc/v2/buckets";
    /**
     * {bucket} has to be replaced by name before use, because String.format leaves braces
     * untouched and the literal text would be sent.
     */
    public static final String DMC_CREATE_DIRECTORY = "/api/dmc/v2/directory/{bucket}";

    /**
     * bossIam相关的接口
     */
    public static final String BOSSIAM_TENANT_LIST = "/api/boss/v1/tenants";

    /**
     * eoc相关的接口
     */
    public static final String EOC_EMP_INFOS = "/api/eoc/v2/emp/infos";
    /**
     * This is the batch counterpart under the same eoc v2 emp prefix as EOC_EMP_INFOS.
     */
    public static final String EOC_EMP_BINDING_USER_CONSOLE_BATCH = "/api/eoc/v2/emp/binding/user/console/batch";

    /**
     * emc相关的接口
     */
    public static class EMC {

        /**
         *  获取头像详细信息
         */
        public static final String GET_WECOM_USER_INFO = "/api/emc/v1/wechat/user/oauth/detail";

        /**
         *  根据code 查询前端UserID
         */
        public static final String GET_WECOM_USER_ID = "/api/emc/v1/wechat/user/oauth/access";

        /**
         *  通过第三方平台code获取用户ID等信息
         */
        public static final String GET_THIRD_PLATFORM_USERINFO = "/api/emc/v1/third/platform/userinfo";

        /**
         *  通过第三方平台授权码获取用户ID等信息
         */
        public static final String GET_THIRD_PLATFORM_USERINFO_By_CODE = "/api/emc/v1/third/platform/code2userinfo";

    }

}
