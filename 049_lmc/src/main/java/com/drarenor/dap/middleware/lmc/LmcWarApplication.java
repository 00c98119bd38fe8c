/*
 * Lets the application be deployed as a WAR in an external servlet container, using LmcApplication
 * as the configuration source.
 */
package com.drarenor.dap.middleware.lmc;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * war 部署启动类
 */
public class LmcWarApplication extends SpringBootServletInitializer{

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return builder.sources(new Class[]{LmcApplication.class});
    }
}
