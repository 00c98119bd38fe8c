package com.drarenor.dap.middleware.mybatis.pagehelper;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.parser.CountSqlParser;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.RowBounds;

/**
 * PageHelper's dialect (the {@code dialect} of its properties) with the settings of
 * {@link CustomPageSettingsHolder}: no COUNT once it is disabled, PageHelper's simple COUNT once
 * that is enabled; the settings are cleared after each query.
 */
public class CustomPageHelper extends PageHelper {

    private final CountSqlParser countSqlParser = new CountSqlParser();

    @Override
    public boolean beforeCount(MappedStatement ms, Object parameterObject, RowBounds rowBounds) {
        // Turning off the page's count flag makes the super call answer false, so no COUNT query
        // runs.
        if (!CustomPageSettingsHolder.isCount()) {
            getLocalPage().setCount(false);
        }
        return super.beforeCount(ms, parameterObject, rowBounds);
    }

    @Override
    public String getCountSql(MappedStatement ms, BoundSql boundSql, Object parameterObject, RowBounds rowBounds,
                              CacheKey countKey) {
        // The simple form wraps the whole SQL as a subquery instead of rewriting it.
        return CustomPageSettingsHolder.isSimpleCountSql() ? countSqlParser.getSimpleCountSql(boundSql.getSql())
                : super.getCountSql(ms, boundSql, parameterObject, rowBounds, countKey);
    }

    @Override
    public void afterAll() {
        // PageHelper cleans up its page first. Clearing the holder afterwards keeps these settings
        // to one query.
        super.afterAll();
        CustomPageSettingsHolder.clear();
    }
}
