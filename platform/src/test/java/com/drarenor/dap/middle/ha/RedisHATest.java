package com.drarenor.dap.middle.ha;

import com.drarenor.dap.middle.ha.service.RedisConfigService;
import com.drarenor.dap.middle.ha.service.RedisHealthService;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.connection.RedisConnectionCommands;
import org.springframework.data.redis.core.RedisTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Failover of the application's Redis connections to the replica (the local Redis) while a master
 * started by the test is down, and back once it is up again.
 */
class RedisHATest {

    /**
     * The test's own master. It must differ from 6379, where the local Redis serves as the
     * replica.
     */
    private static final int MASTER_PORT = 6391;

    private static Process startMaster() throws Exception {
        // With no snapshots and no append-only file, nothing is written to disk and every start
        // begins empty.
        Process master = new ProcessBuilder("redis-server", "--port", String.valueOf(MASTER_PORT), "--save", "", "--appendonly", "no").start();
        // Up to 50 tries 100 ms apart, about 5 seconds, until the port accepts a connection.
        for (int i = 0; i < 50; i++) {
            try (Socket ignored = new Socket("localhost", MASTER_PORT)) {
                return master;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("redis-server did not start");
    }

    @Test
    void switchesToReplicaAfterFailuresAndBackAfterRecovery() throws Exception {
        Process master = startMaster();
        try {
            new ApplicationContextRunner()
                    .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, DapRedisAutoConfiguration.class, RedisHAConfiguration.class))
                    .withBean(DapEnv.class)
                    .withPropertyValues("spring.redis.host=localhost", "spring.redis.port=" + MASTER_PORT, "spring.redis.client-type=jedis",
                            "dap.middleware.deploy-area=DevelopDev", "dap.middleware.ha.redis2.host=localhost", "dap.middleware.ha.redis2.port=6379")
                    .run(context -> {
                        RedisHealthService health = context.getBean(RedisHealthService.class);
                        RedisConfigService config = context.getBean(RedisConfigService.class);
                        RedisTemplate<?, ?> template = context.getBean("dapRedisTemplate", RedisTemplate.class);
                        // With the master up, one check must keep the connections on the master.
                        health.execute();
                        assertThat(config.isMasterRedis()).isTrue();

                        master.destroy();
                        // Waiting for the process makes sure the port is closed before the checks
                        // run.
                        master.waitFor();
                        // The switch comes only after repeated failed checks. Five in a row must
                        // be enough.
                        for (int i = 0; i < 5; i++) {
                            health.execute();
                        }
                        assertThat(config.isMasterRedis()).isFalse();
                        // The same template bean now answers from the replica.
                        assertThat(template.execute(RedisConnectionCommands::ping)).isEqualTo("PONG");

                        Process restarted = startMaster();
                        try {
                            // At most 10 checks, stopping as soon as the master is in use again.
                            for (int i = 0; i < 10 && !config.isMasterRedis(); i++) {
                                health.execute();
                            }
                            assertThat(config.isMasterRedis()).isTrue();
                            assertThat(template.execute(RedisConnectionCommands::ping)).isEqualTo("PONG");
                        } finally {
                            restarted.destroy();
                        }
                    });
        } finally {
            // Also covers a failure before the master was stopped inside the test.
            master.destroy();
        }
    }
}
