/*
 * Builds and holds one process-wide Redisson client for a Redis cluster, configured from the
 * "redis.cluster", "redis.password" and "redis.redisson.*" properties. init() creates the client
 * lazily under double-checked locking, and get() hands back the shared instance, which is null
 * until init() has run. readConfig() picks the transport by operating system and reads each tuning
 * property, using a fixed default when it is empty. If client creation throws, init() logs the
 * error and tries once more with NIO transport.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.redisson.pool;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwSystemProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.ClusterServersConfig;
import org.redisson.config.Config;
import org.redisson.config.TransportMode;

public class RedissonClusterPool {
    /**
     * Volatile so that a thread reading the field without the lock sees a fully built client, as
     * double-checked locking requires.
     */
    private static volatile RedissonClient redissonClient;

    public static void init() {
        if (null == redissonClient) {
            synchronized (RedissonClusterPool.class) {
                // Second check under the lock stops two threads that both passed the outer check
                // from each creating a client.
                if (null == redissonClient) {
                    Config config = readConfig();
                    try {
                        // Builds from a fresh Config; the one read above is used only by the NIO
                        // fallback below.
                        redissonClient = Redisson.create(readConfig());
                    } catch (Throwable e) {
                        DwLog.get().error("redisson init error", e);
                        // fall back to NIO transport when the native transport is unavailable
                        config.setTransportMode(TransportMode.NIO);
                        // If this second attempt also throws, the exception leaves init() and the
                        // field stays null.
                        redissonClient = Redisson.create(config);
                    }
                }
            }
        }
    }

    public static RedissonClient get() {
        // Callers must call init() first or they receive null.
        return redissonClient;
    }

    private static Config readConfig() {
        Config config = new Config();
        get("epoll");
        // Native EPOLL transport is chosen off Windows; if it cannot load, init() falls back to
        // NIO.
        if (!DwSystemProperty.isWindows()) {
            config.setTransportMode(TransportMode.EPOLL);
        } else {
            config.setTransportMode(TransportMode.NIO);
        }
        String lockWatchdogTimeout = get("lockWatchdogTimeout");
        if (DwStringUtil.isNotEmpty(lockWatchdogTimeout)) {
            // A non-numeric value throws NumberFormatException, and since readConfig() runs
            // outside init()'s try, that error escapes init().
            config.setLockWatchdogTimeout(Long.parseLong(lockWatchdogTimeout));
        }
        config.setKeepPubSubOrder(false);

        String cluster = DwProperty.get("redis.cluster");
        // Asserts run only with -ea; otherwise a missing property fails as a NullPointerException
        // on split.
        assert cluster != null;
        String[] clusterArray = cluster.split(",");
        for (int i = 0; i < clusterArray.length; i++) {
            clusterArray[i] = "redis://" + clusterArray[i];
        }
        String scanInterval = get("scanInterval");
        String subscriptionConnectionMinimumIdleSize = get("subscriptionConnectionMinimumIdleSize");
        String subscriptionConnectionPoolSize = get("subscriptionConnectionPoolSize");
        String subscriptionsPerConnection = get("subscriptionsPerConnection");
        String slaveConnectionMinimumIdleSize = get("slaveConnectionMinimumIdleSize");
        String slaveConnectionPoolSize = get("slaveConnectionPoolSize");
        String masterConnectionMinimumIdleSize = get("masterConnectionMinimumIdleSize");
        String masterConnectionPoolSize = get("masterConnectionPoolSize");
        String idleConnectionTimeout = get("idleConnectionTimeout");
        String connectTimeout = get("connectTimeout");
        String timeout = get("timeout");
        String retryAttempts = get("retryAttempts");
        String retryInterval = get("retryInterval");
        get("reconnectionTimeout");
        get("failedAttempts");
        // Each setting uses its default when the property is missing or empty, e.g. timeout unset
        // gives 2000 and "3000" gives 3000, while retryAttempts defaults to 0; a non-numeric value
        // makes Integer.parseInt throw.
        config.setCodec(JsonJacksonCodec.INSTANCE)
                .useClusterServers()
                .setPassword(DwProperty.get("redis.password"))
                .setScanInterval(DwStringUtil.isEmpty(scanInterval) ? 1800000 : Integer.parseInt(scanInterval))
                .setSubscriptionConnectionMinimumIdleSize(
                        DwStringUtil.isEmpty(subscriptionConnectionMinimumIdleSize) ? 1 : Integer.parseInt(subscriptionConnectionMinimumIdleSize))
                .setSubscriptionConnectionPoolSize(DwStringUtil.isEmpty(subscriptionConnectionPoolSize) ? 20 : Integer.parseInt(subscriptionConnectionPoolSize))
                .setSubscriptionsPerConnection(DwStringUtil.isEmpty(subscriptionsPerConnection) ? 5 : Integer.parseInt(subscriptionsPerConnection))
                .setSlaveConnectionMinimumIdleSize(DwStringUtil.isEmpty(slaveConnectionMinimumIdleSize) ? 12 : Integer.parseInt(slaveConnectionMinimumIdleSize))
                .setSlaveConnectionPoolSize(DwStringUtil.isEmpty(slaveConnectionPoolSize) ? 64 : Integer.parseInt(slaveConnectionPoolSize))
                .setMasterConnectionMinimumIdleSize(DwStringUtil.isEmpty(masterConnectionMinimumIdleSize) ? 12 : Integer.parseInt(masterConnectionMinimumIdleSize))
                .setMasterConnectionPoolSize(DwStringUtil.isEmpty(masterConnectionPoolSize) ? 64 : Integer.parseInt(masterConnectionPoolSize))
                .setIdleConnectionTimeout(DwStringUtil.isEmpty(idleConnectionTimeout) ? 10000 : Integer.parseInt(idleConnectionTimeout))
                .setConnectTimeout(DwStringUtil.isEmpty(connectTimeout) ? 4000 : Integer.parseInt(connectTimeout))
                .setTimeout(DwStringUtil.isEmpty(timeout) ? 2000 : Integer.parseInt(timeout))
                .setRetryAttempts(DwStringUtil.isEmpty(retryAttempts) ? 0 : Integer.parseInt(retryAttempts))
                .setRetryInterval(DwStringUtil.isEmpty(retryInterval) ? 1000 : Integer.parseInt(retryInterval))
                .addNodeAddress(clusterArray);
        return config;
    }

    /**
     * Reads redis.redisson.&lt;name&gt;, e.g. get("timeout") reads "redis.redisson.timeout".
     */
    private static String get(String name) {
        return DwProperty.get("redis.redisson." + name);
    }

}
