/*
 * Keeps per-thread paging flags: whether to count total rows (true by default) and whether to use
 * a simple count statement (false by default). Values stay on the thread until clear removes them,
 * so a pooled thread keeps earlier settings otherwise.
 */
package com.drarenor.dap.middleware.mybatis;

/** 自定义分页优化配置
 */
public class CustomPageSettingsHolder {
	// 是否统计总数，默认统计
	protected final static ThreadLocal<Boolean> count = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return true;
		}
	};
	// 是否选择简易count语句，默认不选择
	protected final static ThreadLocal<Boolean> simpleCountSql = new ThreadLocal<Boolean>() {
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

	public static void clear() {
		simpleCountSql.remove();
		count.remove();
	}

	public static void commonOptimize(Integer pageSize) {
		// Page sizes of 9999 or more skip the total count. A null pageSize throws
		// NullPointerException on unboxing.
		if (pageSize >= 9999) {
			// 大分页禁用总行数获取
			CustomPageSettingsHolder.disableCount();
		}
		// 启用简易count统计语句
		CustomPageSettingsHolder.enableSimpleCount();
	}

}
