/*
 * String keys and limits shared across the module: request header and field names, log-type index
 * suffixes, Elasticsearch query keywords, deploy cloud and environment names, and sort directions.
 * All members are plain literals except MIDDLEWARE_BACKEND, which is built from CommonCode when
 * the class first loads.
 */
package com.drarenor.dap.middleware.lmc.constant;

import com.drarenor.dap.middleware.domain.CommonCode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LmcConstant {

    /**
     * Unlike DateConstant, this constructor does not throw; it only blocks instantiation from
     * outside the class.
     */
    private LmcConstant() {}

    public static final String UNDERLINE = "_";
    public static final String CIRCUMFLEX = "^";
    public static final String LANGUAGE_CN = "zh-CN";

    public static final String MIDDLE_MMC = "mmc";
    public static final String MIDDLE_LMC = "lmc";
    public static final String APP_ID = "appId";
    public static final String PASS_BILL_APP_ID = "crstatscenter";
    public static final String SOURCE_AUTH_USER_TOKEN = "digi-middleware-source-auth-user-token";
    public static final String SOURCE_DEPLOY_AREA = "digi-middleware-source-deploy-area";

    /**
     * ID is the underscore-prefixed key and EID the bare "id"; they are different strings, so pick
     * the one the target field actually uses.
     */
    public static final String ID = "_id";
    public static final String EID = "id";
    public static final String CREATE_DATE = "createDate";
    public static final String EDIT_TIME = "editTime";
    public static final String PAGE_NUM = "pageNum";
    public static final String PAGE_SIZE = "pageSize";
    public static final String ORDERS = "orders";
    public static final String PARAMS = "params";
    public static final String PRIMARY_KEY_NAME = "primaryKey";
    public static final String TIME = "time";
    public static final String PLATFORM_TIME = "platformTime";

    //  日志类型后缀
    public static final String SUFFIX_OPLOG ="_oplog";
    /**
     * Keep these in step with the suffixes in LogTypeEnum, which repeats the literals rather than
     * using these constants; note the ESP suffix has an extra underscore.
     */
    public static final String SUFFIX_DEVLOG ="_devlog";
    public static final String SUFFIX_EVENTLOG ="_eventlog";
    public static final String SUFFIX_ESPLOG ="_esp_log";

    public static final String MONTH_EVENTLOG ="202309";

    /**
     * Matches Elasticsearch's default index.max_result_window, the furthest from-plus-size paging
     * can reach.
     */
    public static final int ES_LIMIT_PAGE_SIZE = 10000;

    //es相关
    public static final String QUERY = "query";
    /**
     * Elasticsearch bool query keywords, used as map keys when a query body is built as nested
     * maps.
     */
    public static final String BOOL = "bool";
    public static final String MUST = "must";
    public static final String MUST_NOT = "must_not";
    public static final String SHOULD = "should";
    public static final String FILTER = "filter";
    public static final String MATCH = "match";
    public static final String MATCH_PHRASE = "match_phrase";
    public static final String TERM = "term";
    public static final String TERMS = "terms";
    public static final String RANGE = "range";

    public static final String DIGIWINCLOUD = "digiwincloud";
    public static final String TENANT_ID_DRARENOR = "99990000";
    public static final String INTEGRATION_USERNAME = "integration";

    public static final String BOSS = "BOSS";
    /**
     * Each CommonCode contributes its path twice, as-is and upper-cased (a path "abc" gives "abc"
     * then "ABC"), so the list holds two entries per code and repeats one when a path is already
     * upper case. A null path would throw while this class initialises, and toUpperCase follows
     * the default locale.
     */
    public static final List<String> MIDDLEWARE_BACKEND = Arrays.stream(CommonCode.values())
        .flatMap(code -> Stream.of(code.getPath(), code.getPath().toUpperCase()))
        .collect(Collectors.toList());

    public static final String DEPLOY_CLOUD_DEV = "dev";
    public static final String DEPLOY_CLOUD_ALI = "ali";
    public static final String DEPLOY_CLOUD_AZURE = "azure";
    public static final String DEPLOY_CLOUD_HUAWEI = "huawei";
    /**
     * Short alias kept alongside DEPLOY_CLOUD_HUAWEI; code checking the cloud name may need to
     * accept both.
     */
    public static final String DEPLOY_CLOUD_HUAWEI_SHORT_NAME = "hw";
    public static final String DEPLOY_ENV_PAAS = "paas";
    public static final String DEPLOY_ENV_TEST = "test";
    public static final String DEPLOY_ENV_PROD = "prod";

    /**
     * Lower-case sort directions.
     */
    public static final String DESC = "desc";
    public static final String ASC = "asc";
    public static final String IAM = "IAM";
}
