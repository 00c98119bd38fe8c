package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.jedis.command;

import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.config.JaRedisConfig;
import com.drarenor.dap.nest.infrastructure.middleware.redis.config.JaRedisPoolConfig;
import com.drarenor.dap.nest.infrastructure.middleware.redis.config.JaRedisSimpleConfig;

import java.util.List;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.params.SetParams;

/**
 * Redis commands on one node through Jedis (dw.redis.simple).
 */
public class JaJedisSimpleCommand implements DwRedisCommand {

    private final JedisPool pool;

    public JaJedisSimpleCommand() {
        JaRedisConfig config = JaRedisConfig.load();
        // Without dw.redis.simple the node is localhost:6379.
        JaRedisSimpleConfig simple = null == config.getSimple() ? new JaRedisSimpleConfig() : config.getSimple();
        pool = new JedisPool(poolConfig(config.getPool()), simple.getHost(), simple.getPort(), config.getConnectionTimeout(),
                config.getSoTimeout(), config.getUser(), config.getPassword(), 0, null);
    }

    /**
     * Shared with the cluster adapter. A missing pool section means the JaRedisPoolConfig defaults
     * apply.
     */
    static JedisPoolConfig poolConfig(JaRedisPoolConfig config) {
        JaRedisPoolConfig pool = null == config ? new JaRedisPoolConfig() : config;
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxIdle(pool.getMaxIdle());
        poolConfig.setMaxTotal(pool.getMaxTotal());
        poolConfig.setMinIdle(pool.getMinIdle());
        return poolConfig;
    }

    /**
     * No seconds means no expiry. Otherwise only the first value is used, as EX, so
     * params(setParams(), 60L) expires after 60 seconds.
     */
    static SetParams params(SetParams params, Long... seconds) {
        return 0 == seconds.length ? params : params.ex(seconds[0]);
    }

    /**
     * Closing a pooled Jedis returns it to the pool, also when the command throws.
     */
    private <T> T run(Function<Jedis, T> command) {
        try (Jedis jedis = pool.getResource()) {
            return command.apply(jedis);
        }
    }

    @Override
    public Boolean set(String key, String value, Long... seconds) {
        // "OK" means the value was written. setNx on an existing key gets null, and so false.
        return "OK".equals(run(jedis -> jedis.set(key, value, params(SetParams.setParams(), seconds))));
    }

    @Override
    public Boolean setNx(String key, String value, Long... seconds) {
        return "OK".equals(run(jedis -> jedis.set(key, value, params(SetParams.setParams().nx(), seconds))));
    }

    @Override
    public Boolean exists(String key) {
        return run(jedis -> jedis.exists(key));
    }

    @Override
    public Long del(String key) {
        return run(jedis -> jedis.del(key));
    }

    @Override
    public String get(String key) {
        return run(jedis -> jedis.get(key));
    }

    @Override
    public Long expire(String key, Long seconds) {
        return run(jedis -> jedis.expire(key, seconds));
    }

    @Override
    public Long incr(String key, Long... increment) {
        // The step is 1 unless given; extra values are ignored.
        return run(jedis -> jedis.incrBy(key, 0 == increment.length ? 1 : increment[0]));
    }

    @Override
    public Long decr(String key, Long... increment) {
        return run(jedis -> jedis.decrBy(key, 0 == increment.length ? 1 : increment[0]));
    }

    @Override
    public Object eval(String lua, List<String> keys, Object... args) {
        return run(jedis -> jedis.eval(lua, keys, JaJedisClusterCommand.strings(args)));
    }

    @Override
    public Long lpush(String key, String... strings) {
        return run(jedis -> jedis.lpush(key, strings));
    }

    @Override
    public Long rpush(String key, String... strings) {
        return run(jedis -> jedis.rpush(key, strings));
    }

    @Override
    public List<String> lrange(String key, long start, long end) {
        return run(jedis -> jedis.lrange(key, start, end));
    }

    @Override
    public String lindex(String key, long index) {
        return run(jedis -> jedis.lindex(key, index));
    }

    @Override
    public Long lrem(String key, long count, String value) {
        return run(jedis -> jedis.lrem(key, count, value));
    }
}
