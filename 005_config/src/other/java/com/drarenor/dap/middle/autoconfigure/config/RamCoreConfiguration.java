/*
 * Registers three servlet filters for the ram access-control layer, plus the
 * AuthCheckHandlerComposite that feeds the third, in a Spring Boot configuration bound to
 * RamProperties. Each filter registration follows the same steps: build its policy handlers or
 * check handler, wrap them in the filter, then register it with the filter's own order on
 * RamConstant.DEFAULT_URL_MAPPINGS with async support. Beans are created only when a
 * RamCoreService bean exists, and each filter registration backs off when the application defines
 * a bean with the same name.
 */
package com.drarenor.dap.middle.autoconfigure.config;

import com.drarenor.dap.middle.autoconfigure.properties.RamProperties;
import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.filter.AfterAuthenticationFilter;
import com.drarenor.dap.middle.ram.filter.AuthCheckFilter;
import com.drarenor.dap.middle.ram.filter.BeforeAuthenticationFilter;
import com.drarenor.dap.middle.ram.service.access.policy.AllowListPolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.access.policy.BasePolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.access.policy.BeforePolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.access.policy.FunctionPolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.access.policy.NonePolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.access.policy.PolicyFilterHandler;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandler;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandlerComposite;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckService;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * Ram core service configurations.
 *
 */
@Configuration
@EnableConfigurationProperties({RamProperties.class})
public class RamCoreConfiguration {

    // Bound from RamProperties; the only value read is isFunction(), and only while
    // afterAuthenticationFilter is built.
    private final RamProperties properties;

    public RamCoreConfiguration(RamProperties properties) {
        this.properties = properties;
    }

    // Defining an application bean named beforeAuthenticationFilter replaces this registration;
    // without a RamCoreService bean nothing is registered.
    @Bean
    @ConditionalOnBean(RamCoreService.class)
    @ConditionalOnMissingBean(name = "beforeAuthenticationFilter")
    public FilterRegistrationBean<Filter> beforeAuthenticationFilter(RamCoreService ramCoreService) {
        List<PolicyFilterHandler> policyHandlers = new ArrayList<>();
        policyHandlers.add(new BeforePolicyFilterHandler());
        policyHandlers.add(new NonePolicyFilterHandler(ramCoreService));
        // AnnotationAwareOrderComparator sorts by Ordered, @Order or @Priority, and handlers with
        // none go last; the sort is stable, so ties keep insertion order, Before then None.
        AnnotationAwareOrderComparator.sort(policyHandlers);

        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        BeforeAuthenticationFilter beforeAuthenticationFilter = new BeforeAuthenticationFilter(policyHandlers);

        registrationBean.setFilter(beforeAuthenticationFilter);
        // The filter supplies its own order so its position among servlet filters (lower runs
        // first) stays consistent with the other ram filters.
        registrationBean.setOrder(beforeAuthenticationFilter.getOrder());
        registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
        // Async support lets the filter take part in async request dispatches instead of being
        // skipped or rejected there.
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }

    @Bean
    @ConditionalOnBean(RamCoreService.class)
    @ConditionalOnMissingBean(name = "afterAuthenticationFilter")
    public FilterRegistrationBean<Filter> afterAuthenticationFilter(RamCoreService ramCoreService) {
        List<PolicyFilterHandler> policyHandlers = new ArrayList<>();
        policyHandlers.add(new AllowListPolicyFilterHandler(ramCoreService));
        policyHandlers.add(new BasePolicyFilterHandler(ramCoreService));
        // The flag is read once at bean creation, so changing it later has no effect until the
        // context is rebuilt.
        if(this.properties.isFunction()){
            policyHandlers.add(new FunctionPolicyFilterHandler(ramCoreService));
        }
        // Sorting after the conditional add places the function handler by its order rather than
        // at the end of the list.
        AnnotationAwareOrderComparator.sort(policyHandlers);

        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        AfterAuthenticationFilter afterAuthenticationFilter = new AfterAuthenticationFilter(policyHandlers);

        registrationBean.setFilter(afterAuthenticationFilter);
        registrationBean.setOrder(afterAuthenticationFilter.getOrder());
        registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }

    // Registered under the bean name appCheckHandler and only when both an AuthCheckService and a
    // RamCoreService bean are present.
    @Bean
    @ConditionalOnBean({AuthCheckService.class, RamCoreService.class})
    public AuthCheckHandlerComposite appCheckHandler(AuthCheckService authCheckService, RamCoreService ramCoreService) {
        return new AuthCheckHandlerComposite(authCheckService, ramCoreService);
    }

    // Depends on the composite bean's presence, but the parameter is injected by type
    // AuthCheckHandler, so more than one AuthCheckHandler bean would make the injection ambiguous.
    @Bean
    @ConditionalOnBean(AuthCheckHandlerComposite.class)
    @ConditionalOnMissingBean(name = "authCheckFilter")
    public FilterRegistrationBean<Filter> authCheckFilter(AuthCheckHandler authCheckHandler) {
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        AuthCheckFilter authCheckFilter = new AuthCheckFilter(authCheckHandler);

        registrationBean.setFilter(authCheckFilter);
        registrationBean.setOrder(authCheckFilter.getOrder());
        registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
        // Registered like the other two filters, with its own order from getOrder(), so its place
        // in the chain relative to them is set by the filters, not here.
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }
}
