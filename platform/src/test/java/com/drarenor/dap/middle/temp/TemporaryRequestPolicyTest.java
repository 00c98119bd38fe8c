package com.drarenor.dap.middle.temp;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.cache.RedisUtils;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The trailing-slash and anonymous filters read their path patterns from Redis.
 */
class TemporaryRequestPolicyTest {

    @Test
    @SuppressWarnings("unchecked")
    void forwardsTrailingSlashAndRunsListedPathsAsAnonymous() {
        // Redis must be reachable on localhost. The patterns are written after the context has
        // started, so the filters must look them up after start-up.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, DapRedisAutoConfiguration.class, TemporaryRequestPolicyConfiguration.class))
                .withPropertyValues("spring.redis.host=localhost")
                .run(context -> {
                    // One template segment: /api/test/slash/7/ is forwarded as /api/test/slash/7.
                    RedisUtils.opsForValue().set(RequestPathPatternLoader.TRAILING_SLASH, "/api/test/slash/{id}");
                    RedisUtils.opsForValue().set(RequestPathPatternLoader.ANONYMOUS_ACCESS, "/api/test/open/**");
                    try {
                        Filter slash = context.getBean("trailingSlashCompatibilityRegistration", FilterRegistrationBean.class).getFilter();
                        // the request goes on down the chain (where every other filter checks it) on the path without the slash
                        MockFilterChain chain = new MockFilterChain();
                        slash.doFilter(new MockHttpServletRequest("GET", "/api/test/slash/7/"), new MockHttpServletResponse(), chain);
                        assertThat(((HttpServletRequest) chain.getRequest()).getRequestURI()).isEqualTo("/api/test/slash/7");
                        chain = new MockFilterChain();
                        // A path not listed keeps its trailing slash and goes on unchanged.
                        slash.doFilter(new MockHttpServletRequest("GET", "/api/test/other/7/"), new MockHttpServletResponse(), chain);
                        assertThat(((HttpServletRequest) chain.getRequest()).getRequestURI()).isEqualTo("/api/test/other/7/");

                        Filter anonymous = context.getBean("anonymousBypassRegistration", FilterRegistrationBean.class).getFilter();
                        // No token is sent, yet the listed path runs as the anonymous user.
                        anonymous.doFilter(new MockHttpServletRequest("GET", "/api/test/open/a"), new MockHttpServletResponse(), new MockFilterChain());
                        // The holder is read after doFilter returns, so the anonymous context is
                        // still set here.
                        assertThat(AppAuthContextHolder.getContext().getAuthoredUser().getUserId()).isEqualTo("anonymous");
                    } finally {
                        // Runs even when an assertion fails, so neither the thread-bound context
                        // nor the Redis keys carry over to other tests.
                        AppAuthContextHolder.clearContext();
                        RedisUtils.delete(RequestPathPatternLoader.TRAILING_SLASH);
                        RedisUtils.delete(RequestPathPatternLoader.ANONYMOUS_ACCESS);
                    }
                });
    }
}
