/*
 * Holds per-thread pagination switches: whether a COUNT query runs (default true) and whether a
 * simplified COUNT is used (default false). Setters change only the calling thread's values, which
 * persist on pooled threads until clear removes them.
 */
package com.drarenor.dap.middleware.mybatis.pagehelper;

/**
 * @description 配置pageHelperProperties中相关信息
 */
public class CustomPageSettingsHolder {

    /**
     * initialValue supplies the default on first get in each thread, and again after remove.
     */
    protected static final ThreadLocal<Boolean> count = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return true;
        }
    };

    protected static final ThreadLocal<Boolean> simpleCountSql = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public static Boolean isCount() {
        return count.get();
    }

    public static Boolean isSimpleCountSql() {
        return simpleCountSql.get();
    }

    public static void disableCount() {
        count.set(false);
    }

    public static void enableSimpleCount() {
        simpleCountSql.set(true);
    }

    /**
     * Removes both values so a pooled thread returns to defaults; {@link CustomPageHelper} calls it
     * after each query.
     */
    public static void clear() {
        simpleCountSql.remove();
        count.remove();
    }

    /**
     * 针对大页容量设置一些通用的优化，如禁用COUNT语句，使用更简单的COUNT
     *
     * @param pageSize 请求的分页大小
     */
    public static void commonOptimize(Integer pageSize) {
        // 页容量大时不使用生成总记录数的COUNT语句
        if (pageSize >= 9999) {
            disableCount();
        }
        // 使用简单的COUNT
        enableSimpleCount();
    }
}
