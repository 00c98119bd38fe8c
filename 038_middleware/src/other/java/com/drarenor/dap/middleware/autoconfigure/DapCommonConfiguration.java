package com.drarenor.dap.middleware.autoconfigure;

import com.drarenor.dap.middleware.DapErrorAttributes;
import com.drarenor.dap.middleware.auth.AppAuthContextFilter;
import com.drarenor.dap.middleware.auth.DapExceptionHandlerFilter;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.DapExceptionHandler;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.support.http.DapCommonServlet;
import com.drarenor.dap.middleware.support.http.DapEnvController;
import com.drarenor.dap.middleware.support.http.IndexController;
import com.drarenor.dap.middleware.support.upgrade.DefaultUpgradeHandler;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
@ConditionalOnWebApplication
@AutoConfigureBefore(ErrorMvcAutoConfiguration.class)
public class DapCommonConfiguration implements ApplicationContextAware {

    /**
     * Default URL patterns of the filters
     * ({@link DapExceptionHandlerFilter},
     * {@link AppAuthContextFilter}).
     *
     */
    private static final String[] DEFAULT_URL_MAPPINGS = { "/api/*" };

    /**
     * Set only by the context callback. It stays null when no registered UpgradeHandler exists and
     * a DefaultUpgradeHandler cannot be created.
     */
    private UpgradeHandler upgradeHandler;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        initUpgradeHandler(applicationContext);
    }

    /**
     * The bean name starts with a slash. Spring MVC's bean-name URL mapping treats such a name as
     * the request path the bean handles.
     */
    @Bean("/")
    @ConditionalOnBean(DapEnv.class)
    public IndexController indexController(DapEnv env){
        return new IndexController(env);
    }

    /**
     * Unlike the index controller, this bean has no DapEnv condition, so every web application
     * gets it.
     */
    @Bean("/env")
    public DapEnvController dapEnvController() {
        return new DapEnvController();
    }

    @Bean
    @ConditionalOnBean(DapEnv.class)
    public EnvSupport envSupport(DapEnv dapEnv) {
        return new EnvSupport(dapEnv);
    }

    /**
     * DapCoreAutoConfiguration defines two RestTemplate beans. The primary one, which carries the
     * app token interceptor, is injected here.
     */
    @Bean
    @ConditionalOnBean(DapEnv.class)
    public DapHttpService dapHttpService(DapEnv dapEnv, RestTemplate restTemplate) {
        return new DapHttpService(dapEnv, restTemplate);
    }

    /**
     * Error attributes built on the given environment.
     *
     * @param env {@code DapEnv}
     * @return a {@code DapErrorAttributes}
     */
    @Bean
    @ConditionalOnBean(DapEnv.class)
    public DapErrorAttributes errorAttributes(DapEnv env) {
        return new DapErrorAttributes(env);
    }

    /**
     * The CURRENT search strategy looks only in this context. A handler defined in a parent
     * context therefore does not stop this one from being created.
     */
    @Bean
    @ConditionalOnMissingBean(value = DapExceptionHandler.class, search = SearchStrategy.CURRENT)
    public DapExceptionHandler dapExceptionHandler() {
        return new DapExceptionHandler();
    }

    /**
     * The condition checks the same name this method gives its bean, so a user bean called
     * appAuthContextFilter replaces it. This filter does not need DapEnv.
     */
    @Bean
    @ConditionalOnMissingBean(name = "appAuthContextFilter")
    public FilterRegistrationBean<Filter> appAuthContextFilter(){
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        AppAuthContextFilter filter = new AppAuthContextFilter();
        registrationBean.setFilter(filter);
        // The filter reports its own order, so its place in the container's filter chain follows
        // that value rather than a fixed number here.
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
        // Async support lets the filter take part in requests that go asynchronous.
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }

    /**
     * Both conditions must hold: a DapEnv bean exists and no bean named dapExceptionHandlerFilter
     * does.
     */
    @Bean
    @ConditionalOnBean(DapEnv.class)
    @ConditionalOnMissingBean(name = "dapExceptionHandlerFilter")
    public FilterRegistrationBean<Filter> dapExceptionHandlerFilter(DapEnv env){
        FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
        DapExceptionHandlerFilter filter = new DapExceptionHandlerFilter(env);
        registrationBean.setFilter(filter);
        registrationBean.setOrder(filter.getOrder());
        registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
        registrationBean.setAsyncSupported(true);
        return registrationBean;
    }

    @Bean
    public ServletRegistrationBean<Servlet> dapWebServlet() {
        ServletRegistrationBean<Servlet> registrationBean = new ServletRegistrationBean<>();
        DapCommonServlet servlet = new DapCommonServlet();
        // The handler may be null if the context callback found or built none.
        servlet.setUpgradeHandler(upgradeHandler);
        registrationBean.setServlet(servlet);
        registrationBean.addUrlMappings("/api/dapware/v1/*");
        return registrationBean;
    }

    private void initUpgradeHandler(ApplicationContext applicationContext) {
        try {
            // This throws NoSuchBeanDefinitionException when no UpgradeHandler is registered, and
            // also when several are, since the not-unique exception is a subclass.
            this.upgradeHandler = applicationContext.getBean(UpgradeHandler.class);
        } catch (NoSuchBeanDefinitionException bde) {
            try {
                // The fallback is created and autowired by the bean factory but not registered as
                // a bean, so it belongs only to this configuration's servlet.
                this.upgradeHandler = applicationContext.getAutowireCapableBeanFactory().createBean(DefaultUpgradeHandler.class);
            } catch (BeanCreationException bce) {
                // no upgrade handler available, it stays unset
            }
        }
    }

}
