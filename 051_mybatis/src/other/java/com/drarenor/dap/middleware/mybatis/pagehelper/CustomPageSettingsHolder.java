/*
 * Holds two per-thread paging flags, one for whether to run a count query (default true) and one
 * for the simplified whole-table count (default false); setters change only the calling thread's
 * values, which persist until clear runs.
 */
package com.drarenor.dap.middleware.mybatis.pagehelper;

public class CustomPageSettingsHolder {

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

    /**
     * 是否count
     */
    public static Boolean isCount() {
        return count.get();
    }

    /**
     * 是否获取count优化(整表优化)
     */
    public static Boolean isSimpleCountSql(){
        return simpleCountSql.get();
    }

    /**
     * 不获取count
     */
    public static void disableCount(){
        count.set(false);
    }

    /**
     * 获取count优化(整表优化)
     */
    public static void enableSimpleCount(){
        simpleCountSql.set(true);
    }


    /**
     * 清理
     */
    public static void clear(){
        // remove makes the next get return the initial default again.
        simpleCountSql.remove();
        count.remove();
    }

    /**
     * 通用优化
     */
    public static void commonOptimize(Integer pageSize){
        // For example, pageSize 9999 turns count off, while 50 keeps it on; a null pageSize throws
        // NullPointerException on unboxing.
        if (pageSize >= 9999){
            disableCount();
        }
        enableSimpleCount();
    }
}
