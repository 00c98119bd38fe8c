package com.drarenor.dap.middleware.omc.support.aspect;

import com.drarenor.dap.middleware.omc.domain.remote.IamFieldValue;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Narrows the order and pre-order lists to the goods categories and goods the current user's IAM
 * row permission allows; a super administrator sees all, a user without permission nothing. The
 * narrowed statements end with their where clause (before any order or limit).
 */
@Intercepts({
        // Both query signatures are caught. The four-argument one gets its bound SQL and cache key
        // built here; the six-argument one brings its own.
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class,
                RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class,
                RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})
})
public class DataPolicyInterceptor implements Interceptor {

    // Matched by suffix of the statement id, so the mapper's namespace prefix does not matter.
    private static final String PRE_ORDERS = "PreOrderMapper.getPreOrders";
    private static final String PRE_ORDERS_BACKEND = "PreOrderMapper.getPreOrdersBackend";
    private static final String ORDERS = "OrderMapper.findOrders";

    // Finds the leftmost order by or limit with no parenthesis after it. In "... where a = 1 order
    // by b limit 10" it matches " order by b limit 10", and the condition goes in front of it.
    private static final Pattern TAIL = Pattern.compile("\\s(order\\s+by|limit)\\s[^()]*$", Pattern.CASE_INSENSITIVE);
    /** The end of the page helper's count statement, which counts the statement inside it. */
    private static final Pattern COUNT_TAIL = Pattern.compile("\\)\\s*(table_count|tmp_count)\\s*$", Pattern.CASE_INSENSITIVE);

    @Autowired
    private IamService iamService;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        // the page helper runs the statement (and its count, id suffix _COUNT) through this one
        String id = ms.getId().replace("_COUNT", "");
        boolean preOrders = id.endsWith(PRE_ORDERS) || id.endsWith(PRE_ORDERS_BACKEND);
        // Every other statement runs unchanged.
        if (!preOrders && !id.endsWith(ORDERS)) {
            return invocation.proceed();
        }
        Object parameter = args[1];
        RowBounds rowBounds = (RowBounds) args[2];
        Executor executor = (Executor) invocation.getTarget();
        // Four arguments: bound SQL and cache key are built as the executor would build them. Six:
        // those passed in (indexes 5 and 4) are reused.
        BoundSql boundSql = args.length == 4 ? ms.getBoundSql(parameter) : (BoundSql) args[5];
        CacheKey cacheKey = args.length == 4 ? executor.createCacheKey(ms, parameter, rowBounds, boundSql) : (CacheKey) args[4];
        // IAM is asked on every matched query, including the page helper's count.
        String condition = condition(iamService.getRowPermission(UserUtils.getToken()));
        if (condition == null) {
            return invocation.proceed();
        }
        // The permission names its fields categoryId and goodsCode. They are mapped to columns
        // under fixed aliases, pod for pre-orders and o for orders, so the narrowed statements
        // must use those aliases.
        condition = preOrders
                ? condition.replace("categoryId", "pod.category_id").replace("goodsCode", "pod.goods_code")
                : condition.replace("categoryId", "o.categoryid").replace("goodsCode", "o.goodscode");
        // Reuses the original parameter mappings, so the condition must carry no placeholders of
        // its own.
        BoundSql narrowed = new BoundSql(ms.getConfiguration(), narrow(boundSql.getSql(), condition), boundSql.getParameterMappings(), parameter);
        // Additional parameters, such as foreach items, exist only on the original bound SQL;
        // without this copy the narrowed statement could not bind them.
        boundSql.getParameterMappings().forEach(mapping -> {
            if (boundSql.hasAdditionalParameter(mapping.getProperty())) {
                narrowed.setAdditionalParameter(mapping.getProperty(), boundSql.getAdditionalParameter(mapping.getProperty()));
            }
        });
        // Both signatures end in the wrapped executor's six-argument query with the narrowed SQL.
        return executor.query(ms, parameter, rowBounds, (ResultHandler<?>) args[3], cacheKey, narrowed);
    }

    /**
     * Adds the condition to the where clause, before the order and limit the page helper appends;
     * of a count statement, to the statement it counts.
     */
    private static String narrow(String sql, String condition) {
        // For "select count(0) from (select ... where a = 1 order by b) tmp_count", the inner
        // select is narrowed to "... where a = 1 and C order by b" and ") tmp_count" is kept after
        // it.
        Matcher count = COUNT_TAIL.matcher(sql);
        if (count.find()) {
            return narrow(sql.substring(0, count.start()), condition) + sql.substring(count.start());
        }
        Matcher tail = TAIL.matcher(sql);
        // With no order or limit, the condition is appended at the end. It is joined with "and",
        // so the statement must already have a where clause.
        int end = tail.find() ? tail.start() : sql.length();
        return sql.substring(0, end) + " and " + condition + sql.substring(end);
    }

    /**
     * The condition of the row permission: null for a super administrator, "1 = 0" when the user
     * has no permission (or it cannot be read).
     */
    @SuppressWarnings("unchecked")
    private static String condition(Map<String, Object> permission) {
        if (permission == null) {
            return "1 = 0";
        }
        // superadmin may come as a Boolean or as a string. Only "true", in any case, counts; null
        // and any other value do not.
        if (Boolean.parseBoolean(String.valueOf(permission.get("superadmin")))) {
            return null;
        }
        IamFieldValue fieldValue = new IamFieldValue();
        fieldValue.setCategoryId(new HashSet<>());
        fieldValue.setGoodsCode(new HashSet<>());
        collect(permission.get("rowPermission"), fieldValue);
        String sql = fieldValue.getSql();
        // An empty condition means no rows, not all rows.
        return sql.isEmpty() ? "1 = 0" : sql;
    }

    /**
     * Walks the permission tree (and/or groups, field conditions) and gathers the allowed goods
     * categories and goods.
     */
    @SuppressWarnings("unchecked")
    private static void collect(Object node, IamFieldValue fieldValue) {
        // Collections are walked element by element. A map whose filterField is categoryId or
        // goodsCode adds its filterValue, either one value or a collection, each as a string;
        // duplicates collapse in the sets. Any other map recurses into its filterValue, which
        // reaches nested groups. Other nodes, null included, are ignored.
        if (node instanceof Collection) {
            ((Collection<Object>) node).forEach(child -> collect(child, fieldValue));
        } else if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            Object field = map.get("filterField");
            Set<String> target = "categoryId".equals(field) ? fieldValue.getCategoryId()
                    : "goodsCode".equals(field) ? fieldValue.getGoodsCode() : null;
            Object value = map.get("filterValue");
            if (target == null) {
                collect(value, fieldValue);
            } else if (value instanceof Collection) {
                ((Collection<Object>) value).forEach(v -> target.add(String.valueOf(v)));
            } else if (value != null) {
                target.add(String.valueOf(value));
            }
        }
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    // The plugin takes no properties.
    @Override
    public void setProperties(Properties properties) {
    }
}
