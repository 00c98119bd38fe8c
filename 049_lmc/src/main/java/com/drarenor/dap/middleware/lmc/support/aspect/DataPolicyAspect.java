/*
 * Restricts log queries to what the current user may see by editing the first argument of any
 * DataPolicy-annotated method before that method runs. doBefore hands the join point to
 * handleDataPolicy, which resolves the user from UserUtils or else from a request token via IAM,
 * then calls dataPolicyFilter. That method picks a rule from the calling system id, the user's
 * tenant and the annotation's log types, and appends a MongoDB Criteria to a Page's query or a
 * clause to an Elasticsearch query map. getSql turns IAM row-permission trees into such clauses,
 * and notDataPolicy adds a condition that matches nothing when access is denied.
 */
package com.drarenor.dap.middleware.lmc.support.aspect;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.CommonVO;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.remote.FieldValue;
import com.drarenor.dap.middleware.lmc.support.remote.IamService;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.mongodb.BasicDBList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class DataPolicyAspect {

    @Autowired
    private IamService iamService;

    /**
     * Supplies the on/off switch, the configurable app lists, the host tenant id and the Athena
     * app ids read by the filter.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * filterType values that mark a row-permission node as a combinator of its children rather
     * than a leaf condition; see getSql.
     */
    private final static List<String> OPERATOR = Arrays.asList("and", "or");

    // 内部使用APP
    private final static List<String> INTERNAL_APP_LIST = Arrays.asList("dev", "devConsole", "ISV","DrarenorCloud","Athena");
    /**
     * Default system ids routed to the row-permission branch when internalManagementApp is not
     * configured; INTERNAL_APP_LIST above plays the same role for internalApp.
     */
    private final static List<String> INTERNAL_MANAGEMENT_LIST = Arrays.asList("BOSS", "MMC", "devOM","troubleshoot");

    //配置织入点
    @Pointcut("@annotation(com.drarenor.dap.middleware.lmc.support.aspect.DataPolicy)")
    public void dataPolicyPointCut() {
    }

    /**
     * Runs before the annotated method, so any conditions appended to its first argument are
     * already in place when that method executes its query.
     */
    @Before("dataPolicyPointCut()")
    public void doBefore(JoinPoint point) {
        handleDataPolicy(point);
    }

    protected void handleDataPolicy(final JoinPoint joinPoint) {
        // Only an explicit FALSE disables the policy; a null setting still applies it.
        if (Boolean.FALSE.equals(this.envProperties.getDataPolicy())) {
            return;
        }
        // 获得注解
        DataPolicy controllerDataScope = getAnnotationLog(joinPoint);
        // getAnnotationLog returns null when the signature yields no method, and then the query is
        // left as it is.
        if (controllerDataScope == null) {
            return;
        }
        AuthoredUser authoredUser = UserUtils.getAuthoredUser();
        // Stays null when UserUtils already holds a user; it is only resolved for the token
        // fallback below, and is then passed to every IAM call.
        String iamUri = null;
        if (null == authoredUser) {
            // Assumes a request-bound thread: outside an HTTP request getRequestAttributes()
            // returns null and this line throws.
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String userToken = (String) request.getAttribute("digi-middleware-source-auth-user-token");
            DeployAreaEnum deployAreaEnum = (DeployAreaEnum) request.getAttribute("digi-middleware-source-deploy-area");
            // Both the token and the deploy area are required, because the area selects the IAM
            // address; if either is missing the user stays null and the query is blocked
            // downstream.
            if (StringUtils.hasLength(userToken) && deployAreaEnum != null) {
                iamUri = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum);
                authoredUser = this.iamService.getUserInfo(userToken, iamUri);
            }
        }
        dataPolicyFilter(joinPoint, authoredUser, iamUri, controllerDataScope.dataSource(), Arrays.asList(controllerDataScope.logType()));
    }

    /**
     * 按数据权限过滤查询参数
     *
     * @param joinPoint      切点，第一个参数为查询参数
     * @param authoredUser   用户信息
     * @param iamUri         IAM地址
     * @param dataSourceEnum 数据源
     * @param logTypeEnums   日志类型
     */
    public void dataPolicyFilter(JoinPoint joinPoint, AuthoredUser authoredUser, String iamUri, DataSourceEnum dataSourceEnum, List<LogTypeEnum> logTypeEnums) {
        // The query must be the first argument: a Page for MONGODB or an Elasticsearch request map
        // for ES_API. Every branch leaves arguments of other types unchanged.
        Object params = joinPoint.getArgs()[0];
        // Identifies the calling system, which decides between the management branch and the
        // log-type branches.
        String sysId = UserUtils.getSysId();
        // Without a user or a tenant nothing can be scoped, so the query is forced to return no
        // rows.
        if (authoredUser == null || ObjectUtils.isEmpty(authoredUser.getTenantId())) {
            notDataPolicy(dataSourceEnum, params);
            return;
        }
        // Configured lists are semicolon-separated, so "dev;ISV" gives [dev, ISV]; an empty or
        // missing setting falls back to the built-in defaults.
        List<String> internalAppList = Optional.ofNullable(this.envProperties.getInternalApp())
                .filter(x -> !ObjectUtils.isEmpty(x))
                .map(x -> Arrays.asList(this.envProperties.getInternalApp().split(String.valueOf(';'))))
                .orElse(INTERNAL_APP_LIST);
        List<String> internalManagementList = Optional.ofNullable(this.envProperties.getInternalManagementApp())
                .filter(x -> !ObjectUtils.isEmpty(x))
                .map(x -> Arrays.asList(this.envProperties.getInternalManagementApp().split(String.valueOf(';'))))
                .orElse(INTERNAL_MANAGEMENT_LIST);

        // The host tenant defaults to 99990000 when not configured; only users of that tenant get
        // past the management branch.
        String hostTenantId = Optional.ofNullable(this.envProperties.getHostTenantId())
                .filter(x -> !ObjectUtils.isEmpty(x)).orElse("99990000");

        // Unlike the two lists above, an empty setting is still split, so "" gives [""], which the
        // DEV_LOG branch removes with hasLength; a missing setting gives an empty list.
        List<String> athenaAppList = Optional.ofNullable(this.envProperties.getAthenaApp()).map(x -> Arrays.asList(x.split(String.valueOf(';')))).orElse(Collections.emptyList());
        // 内部系统管理
        if (internalManagementList.contains(sysId)) {
            // 内部租户
            if (hostTenantId.equals(authoredUser.getTenantId())) {
                //获取行权限信息
                Map<String, Object> map = iamService.getRowPermission(authoredUser.getToken(), iamUri);
                // An empty IAM answer is treated as no permission.
                if (CollectionUtils.isEmpty(map)) {
                    //默认 空数据
                    notDataPolicy(dataSourceEnum, params);
                    return;
                }
                // A missing superadmin flag counts as false; a true one leaves the query
                // unfiltered.
                Boolean superadmin = (Boolean) map.get("superadmin");
                //超级管理员 直接返回
                if (Boolean.TRUE.equals(superadmin)) {
                    return;
                }
                Object rowPermission = map.get("rowPermission");
                // rowPermission must be a non-empty map, the root node of the permission tree that
                // getSql parses.
                if (!(rowPermission instanceof Map) || CollectionUtils.isEmpty((Map<?, ?>) rowPermission)) {
                    notDataPolicy(dataSourceEnum, params);
                    return;
                }

                //获取查询条件
                Object obj = getSql(rowPermission, null, dataSourceEnum);
                // getSql yields null when no usable condition comes out of the tree, e.g. a list
                // whose children all parse to null; the query is then denied rather than left
                // open.
                if (obj == null) {
                    notDataPolicy(dataSourceEnum, params);
                    return;
                }
                if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                    if (params instanceof Page) {
                        Page page = (Page) params;
                        Query query = page.queryFilter();
                        // Creates an empty $and entry once, so the next lines can fetch that list
                        // and append the permission criteria; checking first keeps a second $and
                        // from being added to the same query.
                        if (!query.getQueryObject().containsKey("$and")) {
                            query.addCriteria(new Criteria().andOperator());
                        }
                        BasicDBList basicDBList = query
                                .getQueryObject().get("$and", BasicDBList.class);
                        // The getSql result is a Criteria here, because getSql was called with
                        // MONGODB.
                        basicDBList.add(((Criteria) obj).getCriteriaObject());
                    }
                } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                    // es
                    if (params instanceof Map) {
                        // Expects params to hold query.bool as nested maps; if a level is missing,
                        // the get calls below throw a NullPointerException.
                        Map<String, Object> queryMap = (Map<String, Object>) params;
                        Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                        Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                        // Adds a filter list if the bool query has none; every filter clause must
                        // match, together with whatever the caller already put there.
                        List<Map<String, Object>> filterList = (List<Map<String, Object>>) boolMap.computeIfAbsent("filter", k -> new ArrayList<Map<String, Object>>());
                        filterList.add((Map<String, Object>) obj);
                    }
                }

            } else {
                // Management systems are reserved for the host tenant, so any other tenant sees
                // nothing.
                notDataPolicy(dataSourceEnum, params);
                return;
            }
        } else if (logTypeEnums.contains(LogTypeEnum.DEV_LOG)) {
            // Fetches the tenant's development apps from IAM; their ids plus the configured Athena
            // apps form the allowed appId set.
            List<CommonVO> voList = iamService.getCurrentTenantDevApp(authoredUser.getToken(), iamUri);
            List<String> appIdList = voList.stream().map(CommonVO::getId).collect(Collectors.toList());
            appIdList.addAll(athenaAppList);
            // Removes duplicates and blank ids, e.g. apps [a1, a2] with Athena [a2, ""] give [a1,
            // a2].
            appIdList = appIdList.stream().distinct().filter(StringUtils::hasLength).collect(Collectors.toList());
            // With no allowed app ids, the query is blocked through notDataPolicy.
            if (CollectionUtils.isEmpty(appIdList)) {
                notDataPolicy(dataSourceEnum, params);
                return;
            }
            // 开发域
            if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                if (params instanceof Page) {
                    Page page = (Page) params;
                    Query query = page.queryFilter();
                    if (!query.getQueryObject().containsKey("$and")) {
                        query.addCriteria(new Criteria().andOperator());
                    }
                    BasicDBList basicDBList = query.getQueryObject().get("$and", BasicDBList.class);
                    // Keeps only logs of the allowed apps: {appId: {$in: [...]}} is ANDed with the
                    // caller's own conditions.
                    basicDBList.add(Criteria.where("appId").in(appIdList).getCriteriaObject());
                }
            } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                if (params instanceof Map) {
                    Map<String, Object> queryMap = (Map<String, Object>) params;
                    Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                    Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                    List<Map<String, Object>> filterList = (List<Map<String, Object>>) boolMap.computeIfAbsent("filter", k -> new ArrayList<Map<String, Object>>());
                    // The Elasticsearch equivalent is a terms filter on appId with the same list.
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap("appId", appIdList)));
                }
            }

        } else if (logTypeEnums.contains(LogTypeEnum.OP_LOG)) {
            // 系统管理-》内部系统管理
            if (internalAppList.contains(sysId)) {
                // The calling system is an internal app here, so a log must carry the user's
                // tenantId and also one of the internal app ids.
                if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                    if (params instanceof Page) {
                        Page page = (Page) params;
                        Query query = page.queryFilter();
                        if (!query.getQueryObject().containsKey("$and")) {
                            query.addCriteria(new Criteria().andOperator());
                        }
                        BasicDBList basicDBList = query.getQueryObject().get("$and", BasicDBList.class);
                        basicDBList.add(Criteria.where("tenantId").in(Collections.singletonList(authoredUser.getTenantId())).getCriteriaObject());
                        // Each internal id matches as written and in lower case, e.g. devConsole
                        // matches devConsole and devconsole, and ISV matches ISV and isv.
                        basicDBList.add(Criteria.where("appId").in(internalAppList.stream().flatMap(x -> Stream.of(x, x.toLowerCase())).collect(Collectors.toSet())).getCriteriaObject());
                    }
                } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                    if (params instanceof Map) {
                        Map<String, Object> queryMap = (Map<String, Object>) params;
                        Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                        Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                        List<Map<String, Object>> filterList = (List<Map<String, Object>>) boolMap.computeIfAbsent("filter", k -> new ArrayList<Map<String, Object>>());
                        // The tenant condition goes into must, creating that list if absent, and
                        // the app list goes into filter; both have to match.
                        Object must = boolMap.get("must");
                        List<Map<String, Object>> mustList;
                        if (must == null) {
                            mustList = new ArrayList<Map<String, Object>>();
                            boolMap.put("must", mustList);
                        } else {
                            mustList = ((List<Map<String, Object>>) must);
                        }
                        mustList.add(Collections.singletonMap("bool", Collections.singletonMap("must", Collections.singletonList(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", authoredUser.getTenantId()))))));
                        filterList.add(Collections.singletonMap("terms", Collections.singletonMap("appId", internalAppList.stream().flatMap(x -> Stream.of(x, x.toLowerCase())).collect(Collectors.toSet()))));
                    }
                }
            } else {
                // For other systems a log is visible if it belongs to one of the tenant's
                // development apps or to the tenant itself.
                List<CommonVO> voList = iamService.getCurrentTenantDevApp(authoredUser.getToken(), iamUri);
                List<String> appIdList = voList.stream().map(CommonVO::getId).collect(Collectors.toList());
                if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                    if (params instanceof Page) {
                        Page page = (Page) params;
                        Query query = page.queryFilter();
                        if (!query.getQueryObject().containsKey("$and")) {
                            query.addCriteria(new Criteria().andOperator());
                        }
                        BasicDBList basicDBList = query.getQueryObject().get("$and", BasicDBList.class);
                        // The $or of the two conditions is added as one element of $and, so it
                        // cannot loosen the caller's other conditions.
                        Criteria orCriteria = new Criteria().orOperator(Criteria.where("appId").in(appIdList), Criteria.where("tenantId").in(Collections.singletonList(authoredUser.getTenantId())));
                        basicDBList.add(orCriteria.getCriteriaObject());
                    }
                } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                    if (params instanceof Map) {
                        Map<String, Object> queryMap = (Map<String, Object>) params;
                        Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                        Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                        Object must = boolMap.get("must");
                        List<Map<String, Object>> mustList;
                        if (must == null) {
                            mustList = new ArrayList<Map<String, Object>>();
                            boolMap.put("must", mustList);
                        } else {
                            mustList = ((List<Map<String, Object>>) must);
                        }
                        // A bool with only should clauses needs at least one of them to match, so
                        // this mirrors the Mongo $or; placed in must, it is combined with the
                        // caller's clauses.
                        mustList.add(Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(Collections.singletonMap("terms", Collections.singletonMap("appId", appIdList)), Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", authoredUser.getTenantId()))))));
                    }
                }
            }
        } else if (logTypeEnums.contains(LogTypeEnum.EVENT_LOG)) {
            // EVENT_LOG uses the same app-or-tenant rule, except for queries already pinned to the
            // IAM app.
            List<CommonVO> voList = iamService.getCurrentTenantDevApp(authoredUser.getToken(), iamUri);
            List<String> appIdList = voList.stream().map(CommonVO::getId).collect(Collectors.toList());
            if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                if (params instanceof Page) {
                    Page page = (Page) params;
                    Query query = page.queryFilter();
                    if (!query.getQueryObject().containsKey("$and")) {
                        query.addCriteria(new Criteria().andOperator());
                    }
                    // Reads a top-level appId equality the caller set; when it is "IAM", the
                    // app-or-tenant alternative is replaced by the tenant condition alone, so IAM
                    // events are limited to the user's tenant.
                    String appId = query.getQueryObject().get("appId", String.class);
                    BasicDBList basicDBList = query.getQueryObject().get("$and", BasicDBList.class);
                    Criteria criteria;
                    if ("IAM".equals(appId)) {
                        criteria = Criteria.where("tenantId").in(Collections.singletonList(authoredUser.getTenantId()));
                    } else {
                        criteria = new Criteria().orOperator(Criteria.where("appId").in(appIdList), Criteria.where("tenantId").in(Collections.singletonList(authoredUser.getTenantId())));
                    }
                    basicDBList.add(criteria.getCriteriaObject());
                }
            } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                if (params instanceof Map) {
                    Map<String, Object> queryMap = (Map<String, Object>) params;
                    Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                    Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                    List<Map<String, Object>> filterList = (List<Map<String, Object>>) boolMap.computeIfAbsent("filter", k -> new ArrayList<Map<String, Object>>());
                    // This is the Elasticsearch form of the same check: any filter entry shaped
                    // {term:{appId:"IAM"}} marks an IAM query.
                    boolean iamApp = filterList.stream().anyMatch(x -> {
                        Object term = x.get("term");
                        if (term instanceof Map) {
                            Object appId = ((Map<String, Object>) term).get("appId");
                            return "IAM".equals(appId);
                        }
                        return false;
                    });
                    Object must = boolMap.get("must");
                    List<Map<String, Object>> mustList;
                    if (must == null) {
                        mustList = new ArrayList<Map<String, Object>>();
                        boolMap.put("must", mustList);
                    } else {
                        mustList = ((List<Map<String, Object>>) must);
                    }
                    if (iamApp) {
                        mustList.add(Collections.singletonMap("bool", Collections.singletonMap("must", Collections.singletonList(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", authoredUser.getTenantId()))))));
                    } else {
                        mustList.add(Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(Collections.singletonMap("terms", Collections.singletonMap("appId", appIdList)), Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", authoredUser.getTenantId()))))));
                    }
                }
            }
        }
    }

    /**
     * 递归解析行权限配置  (单个值会覆盖filterType)
     *
     * @param object     数据
     * @param operator   . and  or
     * @param dataSourceEnum 数据源
     * @return 解析后的sql语句
     */
    private Object getSql(Object object, String operator, DataSourceEnum dataSourceEnum) {
        if (null == object) {
            return null;
        }
        if (object instanceof Map) {
            Map<String, Object> rowPermissionMap = (Map<String, Object>) object;
            if (rowPermissionMap.isEmpty()) {
                return null;
            }
            // FieldValue reads filterType and filterValue from the node. "and" and "or" nodes
            // recurse into their value with that operator; any other type is a leaf that is turned
            // into a condition for the data source.
            FieldValue fieldValue = new FieldValue(rowPermissionMap);
            if (OPERATOR.contains(fieldValue.getFilterType())) {
                return getSql(fieldValue.getFilterValue(), fieldValue.getFilterType(), dataSourceEnum);
            } else {
                return fieldValue.getCondition(dataSourceEnum);
            }
        } else if (object instanceof List) {
            List<Object> list = (List<Object>) object;
            List<Object> values = new ArrayList<Object>();
            for (Object o : list) {
                // Children are parsed without an operator, so a list nested directly in a list
                // only yields a result if it has at most one usable item.
                Object sql = getSql(o, null, dataSourceEnum);
                if (sql != null) {
                    values.add(sql);
                }
            }
            int size = values.size();
            if (size == 0) {
                return null;
            } else if (size == 1) {
                return values.get(0);
            } else {
                // For example, {filterType:or, filterValue:[A, B]} yields new
                // Criteria().orOperator(A, B) for MONGODB, or {bool:{should:[A, B]}} for ES_API.
                if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                    if ("or".equals(operator)) {
                        return new Criteria().orOperator(values.toArray(new Criteria[0]));
                    } else if ("and".equals(operator)) {
                        return new Criteria().andOperator(values.toArray(new Criteria[0]));
                    }
                } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                    if ("or".equals(operator)) {
                        return Collections.singletonMap("bool", Collections.singletonMap("should", values));
                    } else if ("and".equals(operator)) {
                        return Collections.singletonMap("bool", Collections.singletonMap("must", values));
                    }
                }
            }
        }
        // Reached for values that are neither maps nor lists, and for several conditions under an
        // operator other than and/or, or under another data source.
        return null;
    }

    /**
     * 无权限返回空数据
     *
     * @param dataSourceEnum 数据源
     * @param params         查询参数
     */
    private void notDataPolicy(DataSourceEnum dataSourceEnum, Object params) {
        // A random UUID is used as both the field name and the value; no stored document has that
        // field, so the Mongo query matches nothing.
        String uuidKey = UUID.randomUUID().toString();
        if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
            if (params instanceof Page) {
                Page page = (Page) params;
                Query query = page.queryFilter();
                query.addCriteria(Criteria.where(uuidKey).is(uuidKey));
            }
        } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
            if (params instanceof Map) {
                Map<String, Object> queryMap = (Map<String, Object>) params;
                Map<String, Object> queryConditionMap = (Map<String, Object>) queryMap.get("query");
                Map<String, Object> boolMap = (Map<String, Object>) queryConditionMap.get("bool");
                List<Map<String, Object>> filterList = (List<Map<String, Object>>) boolMap.computeIfAbsent("filter", k -> new ArrayList<Map<String, Object>>());
                // The only allowed appId becomes a freshly generated UUID, so the filter only
                // admits documents carrying that exact value.
                filterList.add(Collections.singletonMap("terms", Collections.singletonMap("appId", Collections.singletonList(uuidKey))));
            }
        }
    }

    /**
     * 是否存在注解，如果存在就获取
     */
    private DataPolicy getAnnotationLog(JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        // The pointcut matches annotated methods, so the signature here is a MethodSignature.
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();

        if (method != null) {
            return method.getAnnotation(DataPolicy.class);
        }
        return null;
    }
}
