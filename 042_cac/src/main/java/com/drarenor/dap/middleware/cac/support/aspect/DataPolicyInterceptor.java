/*
 * Narrows three MyBatis query statements to the rows the current user may see. intercept turns
 * both query overloads into a BoundSql and cache key and picks a rewrite type from the statement
 * id suffix. getSql(String, int) then asks IamService for the row permission of the request token.
 * getSql(Object, String) turns that permission tree into a SQL condition, resolving product codes
 * through GmcService. The rewritten SQL goes into a new BoundSql and runs through the six-argument
 * query, while other statements keep their SQL unchanged.
 */
package com.drarenor.dap.middleware.cac.support.aspect;

import com.drarenor.dap.middleware.cac.domain.FieldValue;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 用于在执行sql前获取相应的条件，并拼接成sql
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class,
                RowBounds.class, ResultHandler.class }),
        @Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class,
                RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class })
})
public class DataPolicyInterceptor implements Interceptor {
    // Argument count of the shorter query overload; the longer one also carries a CacheKey and a
    // BoundSql.
    private static final int PARAM_COUNT = 4;
    /**
     * 采购订阅查询方法名
     */

    private static final String DATA_POLICY_QUERY = "PurchaseMapper.findPurchases";
    private static final String DATA_POLICY_QUERY_AUTH = "PurchaseMapper.queryPurchaseDetail";
    private static final String DATA_POLICY_QUERY_COUNT_API_INVOKE = "StatisticInvokeLogMapper.searchProductMonthInvokeLogsByCondition";

    // Filter types that mark a node as a group whose filterValue holds child conditions.
    private static final List<String> OPERATOR = Arrays.asList("and", "or");

    @Autowired
    private IamService iamService;

    @Autowired
    private GmcService gmcService;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        RowBounds rowBounds = (RowBounds) args[2];
        ResultHandler resultHandler = (ResultHandler) args[3];
        Executor executor = (Executor) invocation.getTarget();
        CacheKey cacheKey;
        BoundSql boundSql;

        // Only the four-argument call lacks a prepared BoundSql and cache key, so they are built
        // here from the statement and parameter.
        if (args.length == PARAM_COUNT) {
            //4 个参数时
            boundSql = ms.getBoundSql(parameter);
            cacheKey = executor.createCacheKey(ms, parameter, rowBounds, boundSql);
        } else {
            //6 个参数时
            cacheKey = (CacheKey) args[4];
            boundSql = (BoundSql) args[5];
        }

        String dataPolicySql = boundSql.getSql();

        // Ids are matched by suffix because they carry the mapper's namespace prefix; type 1
        // expects SQL using alias p, type 2 expects a group by clause.
        if (ms.getId().endsWith(DATA_POLICY_QUERY) || ms.getId().endsWith(DATA_POLICY_QUERY_AUTH)) {
            dataPolicySql = getSql(dataPolicySql, 1);
        } else if (ms.getId().endsWith(DATA_POLICY_QUERY_COUNT_API_INVOKE)) {
            dataPolicySql = getSql(dataPolicySql, 2);
        }

        // The rewritten text needs a fresh BoundSql, but additional parameters such as those
        // created by foreach live only on the original, so they are copied across or placeholders
        // bound to them would not resolve.
        BoundSql dataBoundSql =
                new BoundSql(ms.getConfiguration(), dataPolicySql, boundSql.getParameterMappings(), parameter);
        Map<String, Object> additionalParameters = ExecutorUtil.getAdditionalParameter(boundSql);
        for (String key : additionalParameters.keySet()) {
            dataBoundSql.setAdditionalParameter(key, additionalParameters.get(key));
        }
        // Runs the six-argument query directly, so the rewritten BoundSql is the one executed.
        return executor.query(ms, parameter, rowBounds, resultHandler, cacheKey, dataBoundSql);

    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    // No plugin properties are read.
    @Override
    public void setProperties(Properties properties) {
    }

    /**
     * 根据当前用户获取相应用户的数据权限条件
     */
    private String getSql(String sql, int type) {
        //获取用户行条件
        Map map = iamService.getRowPermission(UserUtils.getToken(), type);
        // A null permission map means no access. Type 2 inserts product_tenant_id = '0' before the
        // first lowercase group by, so its SQL must contain that text: select ... where a = 1
        // group by m becomes select ... where a = 1  and product_tenant_id = '0' group by m.
        if (null == map) {
            if (2 == type) {
                String groupByBeforeSql = sql.substring(0, sql.indexOf("group by"));
                String groupByAfterSql = sql.substring(sql.indexOf("group by"));
                String tempSql = "product_tenant_id = '0'";
                return String.format("%s and %s %s", groupByBeforeSql, tempSql, groupByAfterSql);
            }
            // Type 1 SQL must end where another "and" condition can be appended, and must use the
            // alias p. The id is text: compared with the number 0, every id not starting with a
            // digit would match, so the literal is quoted.
            return sql + " and p.id = '0'";
        }

        // Boolean.valueOf accepts true in any letter case; a super admin gets the statement
        // unchanged.
        boolean superadmin = Boolean.valueOf(map.get("superadmin").toString());
        if (superadmin) {
            return sql;
        }
        // Builds the condition from the rowPermission tree; an empty result falls back to the same
        // no-access conditions as a null map.
        String condition = getSql(map.get("rowPermission"), null);
        //无权限 (no condition, as an `in` over an empty list gives)
        if (condition.isEmpty()) {
            if (2 == type) {
                String groupByBeforeSql = sql.substring(0, sql.indexOf("group by"));
                String groupByAfterSql = sql.substring(sql.indexOf("group by"));
                String tempSql = "product_tenant_id = '0'";
                return String.format("%s and %s %s", groupByBeforeSql, tempSql, groupByAfterSql);
            }
            return sql + " and p.id = '0'";
        }

        // A granted condition goes before group by for type 2, with productTenantId renamed to its
        // column. For type 1, goodsCode and categoryId become p columns and the condition is
        // appended with and.
        if (2 == type) {
            String groupByBeforeSql = sql.substring(0, sql.indexOf("group by"));
            String groupByAfterSql = sql.substring(sql.indexOf("group by"));
            String tempSql = condition;
            tempSql = tempSql.replace("productTenantId", "product_tenant_id");
            return String.format("%s and %s %s", groupByBeforeSql, tempSql, groupByAfterSql);
        } else {
            String temp = condition
                    .replace("goodsCode", "p.product_code")
                    .replace("categoryId", "p.product_type");
            return String.format("%s and %s", sql, temp);
        }

    }

    /**
     * 根据sql rowPermission构造数据筛选sql
     */
    private String getSql(Object object, String operator) {
        // Null input or an empty map yields an empty string, which callers treat as no condition.
        if (null == object) {
            return "";
        }
        if (object instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) object;
            if (0 == map.size()) {
                return "";
            }
            FieldValue fieldValue = new FieldValue(map);
            // An and/or node recurses into its filterValue and passes its own type as the joining
            // operator; an and node over conditions A and B gives (A and B).
            if (OPERATOR.contains(fieldValue.getFilterType())) {
                return getSql(fieldValue.getFilterValue(), fieldValue.getFilterType());
            }
            // productCode filters are mapped to goods codes by GmcService, so codes a and b give
            // p.product_code in ('a','b'); with no result the in list holds only '-1'.
            if ("productCode".equals(fieldValue.getFilterField())) {
                List<String> codes = gmcService.getGoodsCodeByProductCodes((List<String>) fieldValue.getFilterValue());
                if (codes.isEmpty()) {
                    return "p.product_code in ('-1')";
                } else {
                    return String.format("p.product_code in ('%s')", String.join("','", codes));
                }
            }
            // Any other leaf is rendered by FieldValue itself.
            return fieldValue.getWhere();
        } else if (object instanceof List) {
            List<Object> list = (List<Object>) object;
            List<String> values = new ArrayList<>();
            // List items are parsed with no operator and empty results are skipped; one survivor
            // is returned bare, several are joined by the operator and wrapped in parentheses.
            for (Object o : list) {
                String temp = getSql(o, null);
                if (!"".equals(temp)) {
                    values.add(temp);
                }
            }
            int size = values.size();
            if (size == 1) {
                return values.get(0);
            } else if (size > 1) {
                String temp = String.join(String.format(" %s ", operator), values);
                return String.format("(%s)", temp);
            }
        }
        // Any other object type, or a list with no usable item, gives no condition.
        return "";

    }

}
