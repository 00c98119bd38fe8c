/*
 * Teaches Spring Boot's data-source metrics how to read a Druid connection pool. The provider bean
 * is asked once for each DataSource. It unwraps the source to a DruidDataSource and, when that
 * works, wraps it in a metadata adapter whose getters read the live pool counters and settings.
 */
package com.drarenor.dap.middleware.autoconfigure.data.jdbc;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.jdbc.DataSourceUnwrapper;
import org.springframework.boot.jdbc.metadata.AbstractDataSourcePoolMetadata;
import org.springframework.boot.jdbc.metadata.DataSourcePoolMetadataProvider;
import org.springframework.context.annotation.Bean;

/**
 * Provides pool metadata for Druid data sources
 */
@AutoConfiguration
@ConditionalOnClass(DruidDataSource.class)
public class DataSourcePoolMetadataAutoConfiguration {
    @Bean
    public DataSourcePoolMetadataProvider druidPoolDataSourceMetadataProvider() {
        return dataSource -> {
            // unwrap returns null when the source is not, and does not wrap, a DruidDataSource.
            DruidDataSource ds = DataSourceUnwrapper.unwrap(dataSource, DruidDataSource.class);
            if (ds != null) {
                return new DruidDataSourcePoolMetadata(ds);
            } else {
                // Returning null lets other registered providers handle data sources that are not
                // Druid pools.
                return null;
            }
        };
    }

    /**
     * {@link DataSource} metadata for a {@link DruidDataSource}.
     */
    private class DruidDataSourcePoolMetadata extends AbstractDataSourcePoolMetadata<DruidDataSource> {
        DruidDataSourcePoolMetadata(DruidDataSource dataSource) {
            super(dataSource);
        }

        @Override
        public Integer getActive() {
            // Number of connections currently borrowed from the pool.
            return getDataSource().getActiveCount();
        }

        @Override
        public Integer getMax() {
            return getDataSource().getMaxActive();
        }

        @Override
        public Integer getMin() {
            // Druid's minimum idle count is reported as the pool minimum.
            return getDataSource().getMinIdle();
        }

        @Override
        public String getValidationQuery() {
            return getDataSource().getValidationQuery();
        }

        @Override
        public Boolean getDefaultAutoCommit() {
            return getDataSource().isDefaultAutoCommit();
        }
    }

}
