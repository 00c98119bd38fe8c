/*
 * Keeps the master and replica Redis endpoints and repoints the application's RedisTemplate
 * between them. changeHost rewrites the Jedis factory's standalone configuration, rebuilds the
 * factory and confirms it with a ping. If any step throws, it restores the previous endpoint.
 * isMasterRedis compares the live factory's host and port with the master, and getReplicaConfig
 * builds a detached configuration for probing the replica. afterPropertiesSet must run before the
 * other methods, since they all read master and replica.
 */
package com.drarenor.dap.middle.ha.service;

import com.drarenor.dap.middle.ha.config.RedisHealthProperties;
import com.drarenor.dap.middle.ha.domain.Redis;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnectionCommands;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisConfigService implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(RedisConfigService.class);
    private Redis master;
    private Redis replica;
    @Autowired
    private RedisHealthProperties env;
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Returns false without changes when the template has no factory or the factory has no
     * standalone configuration. Returns true without rebuilding when the target already equals the
     * running node.
     */
    public boolean changeHost(Redis redis) {
        JedisConnectionFactory redisFactory = (JedisConnectionFactory) this.redisTemplate.getConnectionFactory();
        if (redisFactory == null) return Boolean.FALSE;
        RedisStandaloneConfiguration standaloneConfig = redisFactory.getStandaloneConfiguration();
        if (standaloneConfig == null) return Boolean.FALSE;

        // Equality with the target is on host and port; password and database are kept for the
        // rollback.
        Redis run = Redis.of(redisFactory.getHostName(), redisFactory.getPort(), redisFactory.getDatabase(), redisFactory.getPassword());
        try {
            if (!redis.equals(run)) {
                standaloneConfig.setHostName(redis.getHost());
                standaloneConfig.setPort(redis.getPort());
                standaloneConfig.setPassword(redis.getPassword());
                standaloneConfig.setDatabase(redis.getDatabase());
                // Replaces the pool with one on the updated standalone configuration; the factory is
                // not destroyed first, as a destroyed factory cannot be started again.
                redisFactory.afterPropertiesSet();

                this.redisTemplate.setConnectionFactory(redisFactory);
                // The ping makes an unreachable new node throw here, which sends control to the
                // rollback instead of returning true.
                this.redisTemplate.execute(RedisConnectionCommands::ping);
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            RedisConfigService.logger.error("Redis[{}]切换失败，错误信息{}", redis, e.getMessage());

            // Rollback rebuilds the factory with the previous node.
            standaloneConfig.setHostName(run.getHost());
            standaloneConfig.setPort(run.getPort());
            standaloneConfig.setPassword(run.getPassword());
            standaloneConfig.setDatabase(run.getDatabase());
            redisFactory.afterPropertiesSet();

            this.redisTemplate.setConnectionFactory(redisFactory);
            return Boolean.FALSE;
        }
    }

    /**
     * Any error is reported as not being on the master, including a missing factory caught by
     * requireNonNull. The health service then behaves as if the template were already on the
     * replica.
     */
    public boolean isMasterRedis() {
        try {
            JedisConnectionFactory redisFactory = (JedisConnectionFactory) this.redisTemplate.getConnectionFactory();
            Redis live = Redis.of(Objects.requireNonNull(redisFactory).getHostName(), redisFactory.getPort());
            return live.equals(master);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Builds a fresh configuration instead of reading the template's, so the replica can be probed
     * without disturbing the live factory.
     */
    public RedisStandaloneConfiguration getReplicaConfig() {
        RedisStandaloneConfiguration config = new RedisStandaloneConfiguration();
        config.setHostName(replica.getHost());
        config.setPort(replica.getPort());
        // RedisPassword.of turns a null or empty string into no password.
        config.setPassword(RedisPassword.of(replica.getPassword()));
        config.setDatabase(replica.getDatabase());
        return config;
    }

    public Redis master() {
        return this.master;
    }

    public Redis replica() {
        return this.replica;
    }

    @Override
    public void afterPropertiesSet() {
        // The master comes from the redis* properties and the replica from the redis2* properties.
        this.master = Redis.of(env.getRedisHost(), env.getRedisPort(), env.getRedisDb(), env.getRedisPassword());
        this.replica = Redis.of(env.getRedis2Host(), env.getRedis2Port(), env.getRedis2Db(), env.getRedis2Password());
    }
}
