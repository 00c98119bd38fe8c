package com.drarenor.dap.nest.infrastructure.middleware.redis;

import java.util.List;

/**
 * @desp redis 操作
 *
 */
public interface DwRedisCommand {

    Boolean set(String key, String value, Long... seconds);

    Boolean setNx(String key, String value, Long... seconds);

    Boolean exists(String key);

    Long del(String key);

    String get(String key);

    Long expire(String key, Long secondes);

    Long incr(String key, Long... increment);

    Long decr(String key, Long... increment);

    /**
     * Extra arguments are passed as Object varargs.
     */
    Object eval(String lua, List<String> keys, Object... args);

    Long lpush(String key, String... strings);

    Long rpush(String key, String... strings);

    List<String> lrange(String key, long start, long end);

    String lindex(String key, long index);

    /**
     * 从键为key的常量的list中删除count个跟value相等的元素
     * <p>
     * count>0 ：从左侧第一个开始删除，删除count个跟value相等的元素
     * <p>
     * count=0 ：删除所有跟value相等的元素
     * <p>
     * count<0 ：从右侧第一个开始删除，删除count的绝对值个跟value相等的元素
     * <p>
     * key ：list对应的键
     * <p>
     * count ：删除的元素个数
     * <p>
     * value ：要删除的值
     */
    Long lrem(String key, long count, String value);
}
