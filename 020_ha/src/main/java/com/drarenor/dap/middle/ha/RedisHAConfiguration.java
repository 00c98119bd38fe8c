package com.drarenor.dap.middle.ha;

import com.drarenor.dap.middle.ha.condition.DeployAreaCondition;
import com.drarenor.dap.middle.ha.config.HealthRedisTemplate;
import com.drarenor.dap.middle.ha.config.RedisHealthProperties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;

/**
 * Redis failover to the replica dap.middleware.ha.redis2.*, in the deploy areas of
 * {@link DeployAreaCondition}.
 */
@AutoConfiguration
@Conditional(DeployAreaCondition.class)
@ConditionalOnProperty(name = "spring.redis.host")
@ComponentScan(basePackages = "com.drarenor.dap.middle.ha.service")
public class RedisHAConfiguration {

    @Bean
    public RedisHealthProperties redisHealthProperties() {
        return new RedisHealthProperties();
    }

    /**
     * Taking the properties as a parameter makes sure they are injected before the connection is
     * built.
     */
    @Bean
    public HealthRedisTemplate healthRedisTemplate(RedisHealthProperties redisHealthProperties) {
        return new HealthRedisTemplate(redisHealthProperties);
    }
}
