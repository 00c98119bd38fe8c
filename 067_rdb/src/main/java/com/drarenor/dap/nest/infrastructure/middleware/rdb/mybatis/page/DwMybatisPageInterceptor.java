package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import java.sql.Connection;
import java.sql.Statement;

import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

/**
 * Rewrites the SQL of a paged query ({@link DwMybatisPage}) to its count or its page, and reads the count.
 */
@Component
@ConditionalOnClass(name = "org.apache.ibatis.plugin.Interceptor")
@Intercepts({
        // prepare is hooked to rewrite the SQL before the statement is made; handleResultSets is
        // hooked to read the count.
        @Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}),
        @Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})
})
public class DwMybatisPageInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (invocation.getTarget() instanceof StatementHandler) {
            // Must come before proceed, because the statement is prepared from the bound SQL.
            DwMybatisPageProcessor.executePage(((StatementHandler) invocation.getTarget()).getBoundSql());
            return invocation.proceed();
        }
        // While executePageCount is true, getPageCount replaces the normal result mapping.
        return DwMybatisPageProcessor.executePageCount() ? DwMybatisPageProcessor.getPageCount(invocation) : invocation.proceed();
    }
}
