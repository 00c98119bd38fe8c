/*
 * Registers the database upgrade handler and the data exception handler, each only when the
 * application has not defined its own. The upgrade handler receives the JdbcTemplate and every
 * UpdateDatabaseService bean. The whole configuration applies only when JdbcTemplate is on the
 * classpath.
 */
package com.drarenor.dap.middleware.autoconfigure.data.jpa;

import com.drarenor.dap.middleware.exception.DapDataExceptionHandler;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.support.upgrade.DefaultUpgradeHandler;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;

import java.util.List;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * jpa组件数据库更新服务自动配置
 *
 */
@AutoConfiguration
@ConditionalOnClass({JdbcTemplate.class})
public class DapJpaAutoConfiguration {

    /**
     * 数据库更新服务
     *
     * @param jdbcTemplate           jdbcTemplate
     * @param updateDatabaseServices 数据库更新服务列表
     * @return 数据库更新服务
     */
    @Bean
    @ConditionalOnMissingBean(value = UpgradeHandler.class, search = SearchStrategy.CURRENT)
    public UpgradeHandler upgradeHandler(final JdbcTemplate jdbcTemplate, final List<UpdateDatabaseService> updateDatabaseServices) {
        // SearchStrategy.CURRENT checks only this context, so an UpgradeHandler in a parent
        // context does not stop this one from being created.
        return new DefaultUpgradeHandler(jdbcTemplate, updateDatabaseServices);
    }

    // Applications that scan com.drarenor.dap.middleware already hold the handler.
    @Bean
    @ConditionalOnMissingBean
    public DapDataExceptionHandler dapDataExceptionHandler() {
        // With no type given, @ConditionalOnMissingBean checks for the method's return type,
        // DapDataExceptionHandler.
        return new DapDataExceptionHandler();
    }
}
