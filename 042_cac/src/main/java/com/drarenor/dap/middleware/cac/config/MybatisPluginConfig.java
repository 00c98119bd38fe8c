package com.drarenor.dap.middleware.cac.config;

import com.drarenor.dap.middleware.cac.support.aspect.DataPolicyInterceptor;

import com.github.pagehelper.PageInterceptor;
import com.github.pagehelper.autoconfigure.PageHelperStandardProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
public class MybatisPluginConfig {

    @Bean
    public DataPolicyInterceptor dataPolicyInterceptor() {
        // The interceptor is exposed as a Spring bean so the MyBatis integration can register it
        // as a plugin; a plain instance created elsewhere would not be picked up.
        return new DataPolicyInterceptor();
    }


    /**
     * PageHelper's interceptor, ordered before the data-policy one: MyBatis makes the last added
     * interceptor the outermost, so the row-permission condition is added before the paging wraps
     * the SQL (PageHelper's own configuration then adds no second one).
     */
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public PageInterceptor pageInterceptor(PageHelperStandardProperties properties) {
        PageInterceptor interceptor = new PageInterceptor();
        interceptor.setProperties(properties.getProperties());
        return interceptor;
    }
}
