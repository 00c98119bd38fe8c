package com.drarenor.dap.middle.temp;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.filter.AppAuthContextFilter;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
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
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, DapRedisAutoConfiguration.class, TemporaryRequestPolicyConfiguration.class))
                .withPropertyValues("spring.redis.host=localhost")
                .run(context -> {
                    RedisUtils.opsForValue().set(RequestPathPatternLoader.TRAILING_SLASH, "/api/test/slash/{id}");
                    RedisUtils.opsForValue().set(RequestPathPatternLoader.ANONYMOUS_ACCESS, "/api/test/open/**");
                    try {
                        Filter slash = context.getBean("trailingSlashCompatibilityRegistration", FilterRegistrationBean.class).getFilter();
                        MockHttpServletResponse response = new MockHttpServletResponse();
                        slash.doFilter(new MockHttpServletRequest("GET", "/api/test/slash/7/"), response, new MockFilterChain());
                        assertThat(response.getForwardedUrl()).isEqualTo("/api/test/slash/7");
                        response = new MockHttpServletResponse();
                        slash.doFilter(new MockHttpServletRequest("GET", "/api/test/other/7/"), response, new MockFilterChain());
                        assertThat(response.getForwardedUrl()).isNull();

                        // the anonymous user set in the context the context filter starts the request with
                        List<Filter> filters = new ArrayList<>(Arrays.asList(new AppAuthContextFilter(new DapEnv()),
                                context.getBean("anonymousBypassRegistration", FilterRegistrationBean.class).getFilter()));
                        filters.sort(AnnotationAwareOrderComparator.INSTANCE);
                        AtomicReference<String> user = new AtomicReference<>();
                        HttpServlet servlet = new HttpServlet() {
                            @Override
                            protected void service(HttpServletRequest req, HttpServletResponse resp) {
                                user.set(AppAuthContextHolder.getContext().getAuthoredUser().getUserId());
                            }
                        };
                        new MockFilterChain(servlet, filters.toArray(new Filter[0]))
                                .doFilter(new MockHttpServletRequest("GET", "/api/test/open/a"), new MockHttpServletResponse());
                        assertThat(user.get()).isEqualTo("anonymous");
                    } finally {
                        AppAuthContextHolder.clearContext();
                        RedisUtils.delete(RequestPathPatternLoader.TRAILING_SLASH);
                        RedisUtils.delete(RequestPathPatternLoader.ANONYMOUS_ACCESS);
                    }
                });
    }
}
