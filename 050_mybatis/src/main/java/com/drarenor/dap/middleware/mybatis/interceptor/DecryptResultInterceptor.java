/*
 * Post-processes every Executor.query call so that returned rows are reverted (decrypted) before
 * they reach the caller. The real query runs first. For statements without explicit result
 * mappings, the SQL is split on UNION, and each branch is parsed by SqlParser into table mappings.
 * The converter then receives the raw result plus those mappings and returns the replacement
 * result. Failures after the query are logged and the original result is returned.
 */
package com.drarenor.dap.middleware.mybatis.interceptor;

import com.drarenor.dap.middle.database.encrypt.desensitization.context.DesensitizationConvertContext;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.DesensitizationConverter;
import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;
import com.drarenor.dap.middle.database.encrypt.sql.parser.SqlParser;
import com.drarenor.dap.middleware.commons.util.StrUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 对Mybatis返回的结果集进行脱敏（反向加密）
 */
@Intercepts(
        {@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
                @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        })
public class DecryptResultInterceptor implements Interceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DecryptResultInterceptor.class);

    // Needs whitespace on both sides. For example, "SELECT a FROM t1 union all SELECT a FROM t2"
    // splits into two selects, while ")UNION(" is not split.
    private static final Pattern UNION_PATTERN = Pattern.compile(
            "\\s+UNION(?:\\s+ALL)?\\s+",
            Pattern.CASE_INSENSITIVE
    );

    private final DesensitizationConverter<Object> desensitizationConverter;

    private final SqlParser sqlParser;

    public DecryptResultInterceptor(DesensitizationConverter<Object> desensitizationConverter, SqlParser sqlParser) {
        this.desensitizationConverter = desensitizationConverter;
        this.sqlParser = sqlParser;
    }

    // proceed runs outside the try, so exceptions from the query itself still propagate to the
    // caller.
    @Override
    public Object intercept(Invocation invocation) throws InvocationTargetException, IllegalAccessException {
        // 获取查询结果
        Object result = invocation.proceed();
        // Stays empty until the statement id is read, which selects the generic error text if
        // failure happens earlier.
        String targetMethod = "";
        try {
            // Argument 0 is the MappedStatement in both intercepted overloads, and argument 1 is
            // the parameter object.
            MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
            // 自己指定了resultMap的，无需进行处理
            if ((mappedStatement.getResultMaps() != null &&
                    !mappedStatement.getResultMaps().isEmpty()) &&
                    (mappedStatement.getResultMaps().get(0).getResultMappings() != null &&
                            !mappedStatement.getResultMaps().get(0).getResultMappings().isEmpty())) {
                // Only the first result map is checked. Statements using resultType get an inline
                // map with no mappings, so they fall through and are processed.
                return result;
            }

            // 获取mapper相关信息，包括sql、参数、mapperId（某个接口的某个方法）
            Object parameter = invocation.getArgs()[1];
            targetMethod = mappedStatement.getId();
            // The SQL is regenerated from the parameter in both overloads, rather than read from
            // the BoundSql argument of the six-argument form.
            String sql = mappedStatement.getBoundSql(parameter).getSql();
            // 处理union
            String[] sqlList = UNION_PATTERN.split(sql);
            // 取出相关表信息
            List<ObjectRelationalMapping> objectRelationalMappingList = new ArrayList<>();
            // Mappings from every UNION branch are concatenated, so columns from any branch can be
            // reverted.
            for (String sqlStr : sqlList) {
                objectRelationalMappingList.addAll(sqlParser.parseQuerySql(sqlStr, mappedStatement.getDatabaseId()));
            }
            // 解密
            DesensitizationConvertContext<Object> resultContext = new DesensitizationConvertContext<>(targetMethod, objectRelationalMappingList);
            resultContext.setContext(result);
            // Whatever the converter returns replaces the query result.
            result = desensitizationConverter.revert(resultContext);
        } catch (Exception e) {
            // 如果处理过程中出现异常，那么还是返回原始结果，不能阻塞本来正常的业务流程
            String errorMsg = StrUtils.isNotEmpty(targetMethod) ? targetMethod + "方法对结果集解密失败" : "mybatis解密结果集异常";
            LOGGER.error("===>{}", errorMsg, e);
        }
        return result;
    }

    @Override
    public Object plugin(Object target) {
        // The default wraps the target in a proxy only when it matches one of the @Signature
        // types.
        return Interceptor.super.plugin(target);
    }

    @Override
    public void setProperties(Properties properties) {
        Interceptor.super.setProperties(properties);
    }

}
