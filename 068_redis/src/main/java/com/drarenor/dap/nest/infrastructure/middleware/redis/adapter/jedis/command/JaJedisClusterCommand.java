package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.jedis.command;

import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisCommand;
import com.drarenor.dap.nest.infrastructure.middleware.redis.config.JaRedisConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.params.SetParams;

/**
 * Redis commands on a cluster through Jedis (dw.redis.cluster: host:port,host:port,...).
 */
public class JaJedisClusterCommand implements DwRedisCommand {

    private final JedisCluster cluster;

    public JaJedisClusterCommand() {
        JaRedisConfig config = JaRedisConfig.load();
        // "h1:7000, h2:7001" gives two nodes. Spaces are trimmed, and repeated entries collapse
        // into one.
        Set<HostAndPort> nodes = Arrays.stream(config.getCluster().split(",")).map(String::trim).map(HostAndPort::from).collect(Collectors.toSet());
        cluster = new JedisCluster(nodes, config.getConnectionTimeout(), config.getSoTimeout(), config.getMaxAttempts(),
                config.getUser(), config.getPassword(), null, JaJedisSimpleCommand.poolConfig(config.getPool()));
    }

    /**
     * Each argument is sent as its String.valueOf form, so null becomes "null".
     */
    static List<String> strings(Object[] args) {
        return Arrays.stream(args).map(String::valueOf).collect(Collectors.toList());
    }

    @Override
    public Boolean set(String key, String value, Long... seconds) {
        // Jedis answers "OK" on success. With nx, an existing key gives null, and so false.
        return "OK".equals(cluster.set(key, value, JaJedisSimpleCommand.params(SetParams.setParams(), seconds)));
    }

    @Override
    public Boolean setNx(String key, String value, Long... seconds) {
        return "OK".equals(cluster.set(key, value, JaJedisSimpleCommand.params(SetParams.setParams().nx(), seconds)));
    }

    @Override
    public Boolean exists(String key) {
        return cluster.exists(key);
    }

    @Override
    public Long del(String key) {
        return cluster.del(key);
    }

    @Override
    public String get(String key) {
        return cluster.get(key);
    }

    @Override
    public Long expire(String key, Long seconds) {
        return cluster.expire(key, seconds);
    }

    @Override
    public Long incr(String key, Long... increment) {
        // Without an increment the step is 1; only the first value is used.
        return cluster.incrBy(key, 0 == increment.length ? 1 : increment[0]);
    }

    @Override
    public Long decr(String key, Long... increment) {
        return cluster.decrBy(key, 0 == increment.length ? 1 : increment[0]);
    }

    @Override
    public Object eval(String lua, List<String> keys, Object... args) {
        return cluster.eval(lua, keys, strings(args));
    }

    @Override
    public Long lpush(String key, String... strings) {
        return cluster.lpush(key, strings);
    }

    @Override
    public Long rpush(String key, String... strings) {
        return cluster.rpush(key, strings);
    }

    @Override
    public List<String> lrange(String key, long start, long end) {
        return cluster.lrange(key, start, end);
    }

    @Override
    public String lindex(String key, long index) {
        return cluster.lindex(key, index);
    }

    @Override
    public Long lrem(String key, long count, String value) {
        return cluster.lrem(key, count, value);
    }
}
