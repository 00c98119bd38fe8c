/*
 * Looks up a RedisTemplate bean from the Spring context and, if that lookup returns null, tries
 * the StringRedisTemplate bean; null comes back when neither is found.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.spring;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

public class JaRedisTemplateProcessor {

    public static RedisTemplate getRedisTemplate() {
        RedisTemplate bean = DwSpringBeanUtil.getBean(RedisTemplate.class);
        if (null == bean) {
            bean = (RedisTemplate) DwSpringBeanUtil.getBean(StringRedisTemplate.class);
        }
        return bean;
    }
}
