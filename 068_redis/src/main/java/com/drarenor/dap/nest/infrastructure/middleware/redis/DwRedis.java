/*
 * Static facade over one DwRedisCommand backend, which is chosen once when the class loads from
 * the integer property dw.redis.type (default 4). Value 4 uses JaRedisTemplateCommand directly.
 * Values 0 and 3 wrap a Jedis cluster or simple command in a CGLIB proxy that records a Redis span
 * for each call, unless the current thread has set SkipSpanThreadLocal. The public methods
 * delegate to that backend and add JSON or JacksonAutoType serialization, chunked storage for
 * large lists, and a read-through cache helper.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis;

import com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.jedis.command.JaJedisClusterCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.jedis.command.JaJedisSimpleCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.spring.command.JaRedisTemplateCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.config.JaRedisConfig;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.core.util.DwThrowableUtil;
import com.drarenor.dap.nest.kernel.core.util.bytecode.proxy.JaProxyCglib;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadLocal;
import com.drarenor.dap.nest.kernel.core.util.concurrent.JaConcurrentSubmit;
import com.drarenor.dap.nest.kernel.core.util.concurrent.JaConcurrentTasks;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.adapter.jackson.migration.JacksonAutoType;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionP;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

import static com.drarenor.dap.nest.kernel.core.dapper.log.DwLog.get;
import static com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind.Constant.Redis;
import static com.drarenor.dap.nest.kernel.core.util.DwStringUtil.isEmpty;

public class DwRedis {

    /**
     * Any proxied method whose name starts with this prefix, setNx included, logs its argument
     * array as the span result instead of the Boolean reply, so the stored value shows up in the
     * trace.
     */
    private static final String SetMethodPrefix = "set";

    private DwRedis() {
    }

    /**
     * 是否跳过SPAN 日志输出，默认为false
     */
    public static final DwThreadLocal<Boolean> SkipSpanThreadLocal = new DwThreadLocal<>();

    /**
     * Assigned only in the static block below; every public method dereferences it, so a failed
     * initialization makes the whole class unusable.
     */
    private static DwRedisCommand redisCommand;

    static {
        try {
            // adapter = 0 : jedis cluster
            // adapter = 3 : jedis simple
            Integer adapter = DwProperty.getInteger("dw.redis.type", 4);
            // Adapter 4 skips the proxy, so this class records no per-call span for it.
            if (4 == adapter) {
                redisCommand = new JaRedisTemplateCommand();
            } else {
                Class<? extends DwRedisCommand> sourceClz = JaJedisSimpleCommand.class;
                switch (adapter) {
                    case 0:
                        sourceClz = JaJedisClusterCommand.class;
                        break;
                    case 3:
                        sourceClz = JaJedisSimpleCommand.class;
                        break;
                    // Any value other than 0, 3 or 4 is reported through throwRunLog; sourceClz
                    // keeps its simple-command default otherwise.
                    default:
                        DwThrowableUtil.throwRunLog("redis adapter set error:{}", adapter);
                }
                redisCommand = (DwRedisCommand)
                    JaProxyCglib.newInstance(sourceClz, (proxyInstance, method, args, methodProxy, invokeHandler) -> {
                        String methodName = method.getName();
                        // An unset thread-local reads as null and counts as false, so spans are
                        // recorded by default.
                        boolean skipSpan = null != SkipSpanThreadLocal.get() && SkipSpanThreadLocal.get();
                        RspSpan rspSpan = null;
                        if (!skipSpan) {
                            rspSpan = RspSpan.builder()
                                .nodeSpan(NodeSpan.builder().nodeKind(Redis).nodeId(methodName + " " + args[0]).build())
                                .build();
                        }
                        try {
                            Object result = invokeHandler.invoke();
                            if (!skipSpan) {
                                rspSpan.setResult(
                                    methodName.startsWith(SetMethodPrefix) ? args : result);
                            }
                            return result;
                        } catch (Throwable e) {
                            // With spans skipped the failure is still written to the error log
                            // before it is rethrown.
                            if (!skipSpan) {
                                rspSpan.setThrowable(e);
                            } else {
                                get().error(methodName + " " + args[0], e);
                            }
                            throw e;
                        } finally {
                            // Runs on success and failure alike, so each traced call emits exactly
                            // one span.
                            if (!skipSpan) {
                                DwDapperLog.response(rspSpan);
                            }
                        }
                    });
            }
        } catch (Throwable e) {
            get().error("create redis error : {}", DwJson.toString(JaRedisConfig.load()), e);
            // Rethrowing makes class initialization fail after the loaded config has been logged,
            // so later uses of DwRedis also fail.
            throw e;
        }
    }

    /**
     * <pre>
     * 在 redis 中缓存大对象
     *
     * 在对象特别大的时候，可以切成一个个list 分别存到 redis
     * </pre>
     *
     * @param key 键
     * @param list 要被set 的 list
     * @param size | 10000 list 按照 size 切割
     * @param seconds 过期时间
     */
    public static <T> void setBigList(String key, List<T> list, int size, Long... seconds) {
        // Example: 25000 items with size 10000 become chunks stored at key-0, key-1 and key-2 with
        // 10000, 10000 and 5000 items, plus key-size = 3.
        List<List<T>> lists = DwCollectionUtil.splitBySize(list, size);
        // A null split result gives count 0, and key-size is still written as 0.
        int count = null == lists ? 0 : lists.size();
        JaConcurrentTasks build = JaConcurrentTasks.build();
        for (int i = 0; i < count; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            build.add(() -> {
                setJson(key + "-" + finalI, lists.get(finalI), seconds);
            });
        }
        // The count key is written with the same expiry as the chunks because getBigList uses it
        // to find how many chunk keys to read.
        build.add(() -> {
            setT(key + "-size", count, seconds);
        }).get();
    }

    public static <T> List<T> getBigList(String key, Type type) {
        // The count was stored with setT, so it is read back with getT; a missing count returns
        // null rather than an empty list.
        Integer size = getT(key + "-size");
        if (null == size) {
            return null;
        }

        JaConcurrentSubmit<T> build = JaConcurrentSubmit.build();
        for (int i = 0; i < size; i++) {
            int finalI = i;
            build.add(() -> {
                // Chunks were written by setJson, so each one is read with getByJson and the
                // caller's type.
                return getByJson(key + "-" + finalI, type);
            });
        }
        return build.get();
    }

    public static Boolean setString(String key, String value, Long... seconds) {
        return redisCommand.set(key, value, seconds);
    }

    public static Boolean setNx(String key, String value, Long... seconds) {
        return redisCommand.setNx(key, value, seconds);
    }

    /**
     * JacksonAutoType output can be read back by getT without a Type, unlike setJson, which needs
     * one on read.
     */
    public static <T> Boolean setT(String key, T value, Long... seconds) {
        return redisCommand.set(key, JacksonAutoType.Instance.toString(value), seconds);
    }

    public static <T> Boolean setJson(String key, T value, Long... seconds) {
        return redisCommand.set(key, DwJson.toString(value), seconds);
    }

    public static String getString(String key) {
        return redisCommand.get(key);
    }

    public static <T> T getByJson(String key, Type type) {
        String json = redisCommand.get(key);
        // A null or empty stored string returns null without parsing.
        return isEmpty(json) ? null : DwJson.toObject(json, type);
    }

    public static <T> T getT(String key) {
        String json = redisCommand.get(key);
        return isEmpty(json) ? null : JacksonAutoType.Instance.toObject(json);
    }

    public static Boolean exists(String key) {
        return redisCommand.exists(key);
    }

    public static Long del(String key) {
        return redisCommand.del(key);
    }

    public static Long expire(String key, Long seconds) {
        return redisCommand.expire(key, seconds);
    }

    public static Long incr(String key, Long... increment) {
        return redisCommand.incr(key, increment);
    }

    public static Long decr(String key, Long... increment) {
        return redisCommand.decr(key, increment);
    }

    /**
     * args must be non-null because it is converted to the Object varargs the backend expects.
     */
    public static Object eval(String script, List<String> keys, List<String> args) {
        return redisCommand.eval(script, keys, args.toArray());
    }

    public static Long lpush(String key, String... args) {
        return redisCommand.lpush(key, args);
    }

    public static Long rpush(String key, String... args) {
        return redisCommand.rpush(key, args);
    }

    public static List<String> lrange(String key, long start, long end) {
        return redisCommand.lrange(key, start, end);
    }

    public static String lindex(String key, long index) {
        return redisCommand.lindex(key, index);
    }

    /**
     * 从键为key的常量的list中删除count个跟value相等的元素
     * count>0 ：从左侧第一个开始删除，删除count个跟value相等的元素
     * count=0 ：删除所有跟value相等的元素
     * count<0 ：从右侧第一个开始删除，删除count的绝对值个跟value相等的元素
     * key ：list对应的键
     * count ：删除的元素个数
     * value ：要删除的值
     */
    public static Long lrem(String key, long count, String value) {
        return redisCommand.lrem(key, count, value);
    }

    /**
     * 将缓存通过json序列化
     *
     * @param key 键
     * @param seconds 过期时间
     */
    public static <T> T cacheJson(String key, Callable<T> callable, Type typeReference, Long... seconds) {
        // Reads and writes the key as plain JSON, so typeReference must match the type callable
        // returns.
        return cache(
            callable,
            () -> getByJson(key, typeReference),
            t -> setJson(key, t, seconds)
        );
    }

    /**
     * 将缓存通过JacksonAutoType序列化
     *
     * @param key 键
     * @param seconds 过期时间
     */
    public static <T> T cacheT(String key, Callable<T> callable, Long... seconds) {
        // Uses JacksonAutoType on both sides, so no type argument is needed.
        return cache(
            callable,
            () -> getT(key),
            t -> setT(key, t, seconds)
        );
    }

    @SneakyThrows
    public static <T> T cache(Callable<T> callable, Callable<T> get, JaFunctionP<T> set) {
        // Errors from the read are logged and treated as a miss, so a Redis failure falls back to
        // computing the value.
        try {
            T t = get.call();
            if (null != t) {
                return t;
            }
        } catch (Throwable e) {
            get().error("redis get error", e);
        }
        // Exceptions from callable propagate to the caller, and SneakyThrows lets checked ones
        // through undeclared.
        T t = callable.call();
        // A null result is never cached, so a callable that returns null runs again on every call;
        // an exception from set also propagates even though the value was computed.
        if (null != t) {
            set.apply(t);
        }
        return t;
    }
}
