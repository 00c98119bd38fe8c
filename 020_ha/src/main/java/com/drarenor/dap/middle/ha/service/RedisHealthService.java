/*
 * Pings Redis every 5 seconds through a dedicated health template. When enough consecutive results
 * agree, it switches the application's RedisTemplate between master and replica. A successful ping
 * counts toward returning to the master and a failing one toward leaving it. Each path clears the
 * other's counter, so only unbroken runs reach the thresholds in HA. Before leaving the master it
 * opens a throwaway connection to confirm the replica is reachable, and after each completed
 * switch it passes the shared HA record to the optional mail service.
 */
package com.drarenor.dap.middle.ha.service;

import com.drarenor.dap.middle.ha.config.HealthRedisTemplate;
import com.drarenor.dap.middle.ha.domain.HA;
import com.drarenor.dap.middle.ha.domain.Redis;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionCommands;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class RedisHealthService implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(RedisHealthService.class);
    /**
     * A single static record collects the details of the current incident across scheduled runs.
     */
    private static final HA ha = new HA();
    @Autowired
    private DapEnv dapEnv;
    @Autowired(required = false)
    private RedisMailService redisMailService;
    @Autowired(required = false)
    private RedisConfigService redisConfigService;
    @Autowired(required = false)
    private HealthRedisTemplate healthRedisTemplate;

    /**
     * Any exception from the ping is counted as a failure.
     */
    @Scheduled(fixedRate = 5000)
    public void execute() {
        logger.debug("Redis故障监控中...");

        try {
            this.healthRedisTemplate.execute(RedisConnectionCommands::ping);
            this.toMaster();
        } catch (Exception e) {
            this.toReplica();
        }
    }

    public void toMaster() {
        // Successes are counted only while the template is off the master. On the master, this
        // method only clears the failure streak.
        if (!this.redisConfigService.isMasterRedis()) {
            logger.info("Redis第{}次访问正常，连续{}次正常判定为可用，将自动切换回Master节点",
                      ++HA.OK_COUNT, HA.MAX_OK_COUNT);

            // Example: the first good ping after a failover sets OK_COUNT to 1 and stamps the
            // recovery time. The third consecutive good ping reaches 3 and triggers the switch
            // back.
            if (HA.OK_COUNT == 1) {
                ha.setNormalDate(LocalDateTime.now());
            }

            if (HA.OK_COUNT >= HA.MAX_OK_COUNT) {
                if (this.redisConfigService.changeHost(this.redisConfigService.master())) {
                    HA.OK_COUNT = 0;

                    logger.warn("Redis恢复正常，切换回Master节点：{}", this.redisConfigService.master());
                    ha.setSwitchDate(LocalDateTime.now());
                    ha.setTip("Redis恢复正常，切换回Master节点");
                    this.sendMail();
                } else {
                    // OK_COUNT stays at 3 or more here, so the next good ping retries the switch
                    // at once.
                    logger.error("Redis第{}次访问正常，切换回Master节点失败", HA.OK_COUNT);
                }
            }
        }

        HA.FAIL_COUNT = 0;
    }

    private void sendMail() {
        if (this.redisMailService != null) this.redisMailService.switchRedis(ha);
    }


    private void toReplica() {
        // Failures are counted only while the template is on the master. On the replica, a failing
        // ping only clears the success streak.
        if (this.redisConfigService.isMasterRedis()) {
            logger.info("Redis第{}次访问异常，连续{}次异常判定为故障，将自动切换到Replica节点",
                      ++HA.FAIL_COUNT, HA.MAX_FAIL_COUNT);

            // Incident details are captured on the first failure of a run, so the fail time marks
            // when the streak began.
            if (HA.FAIL_COUNT == 1) {
                Redis master = this.redisConfigService.master();
                Redis replica = this.redisConfigService.replica();

                ha.setHost(dapEnv.getHost());
                ha.setIp(dapEnv.getIpAddress());
                ha.setFailDate(LocalDateTime.now());
                ha.setMasterUrl(String.format("%s:%s", master.getHost(), master.getPort()));
                ha.setReplicaUrl(String.format("%s:%s", replica.getHost(), replica.getPort()));
            }

            if (HA.FAIL_COUNT >= HA.MAX_FAIL_COUNT) {
                // Returning here keeps FAIL_COUNT at 5 or more, so the next failing check probes
                // the replica again before any switch.
                if (!this.replicaOk()) {
                    logger.error("Redis的Replica节点异常，暂不切换");
                    return;
                }

                if (this.redisConfigService.changeHost(this.redisConfigService.replica())) {
                    HA.FAIL_COUNT = 0;

                    logger.warn("Redis发生故障，切换到Replica节点：{}", this.redisConfigService.replica());
                    // The mailed record then carries no recovery time until the first good ping of
                    // a later run sets one.
                    ha.setNormalDate(null);
                    ha.setSwitchDate(LocalDateTime.now());
                    ha.setTip("Redis发生故障，切换到Replica节点");
                    this.sendMail();
                } else {
                    logger.error("Redis第{}次访问异常，切换到Replica节点失败", HA.FAIL_COUNT);
                }
            }
        }

        HA.OK_COUNT = 0;
    }

    private boolean replicaOk() {
        // A separate short-lived factory keeps the probe off the live template's pool. The finally
        // block releases the connection and destroys the factory whether or not the connection was
        // obtained.
        JedisConnectionFactory redisFactory = new JedisConnectionFactory(redisConfigService.getReplicaConfig());
        redisFactory.afterPropertiesSet();
        RedisConnection connection = null;

        try {
            connection = RedisConnectionUtils.getConnection(redisFactory);
            return Boolean.TRUE;
        } catch (Exception e) {
            logger.error("Redis的Replica节点异常：{}", e.getMessage());
        } finally {
            RedisConnectionUtils.releaseConnection(connection, redisFactory);
            redisFactory.destroy();
        }

        return Boolean.FALSE;
    }

    @Override
    public void setApplicationContext(final ApplicationContext context) throws BeansException {
        try {
            this.redisMailService = context.getBean(RedisMailService.class);
        } catch (NoSuchBeanDefinitionException ignored) {
        }
    }
}
