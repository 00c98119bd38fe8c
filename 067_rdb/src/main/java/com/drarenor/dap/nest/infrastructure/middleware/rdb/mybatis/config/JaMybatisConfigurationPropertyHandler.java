/*
 * Supplies default MyBatis settings as a JaPrePropertyHandler: each key is written through the
 * inherited addAndCover(key, value), and order reports -100 as this handler's position value.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.config;

import com.drarenor.dap.nest.kernel.core.config.JaPrePropertyHandler;

/**
 * mybatis配置属性处理器
 *
 */
public class JaMybatisConfigurationPropertyHandler implements JaPrePropertyHandler {

    /**
     * The mapper-locations pattern matches XML files in any mapper subfolder on every classpath
     * entry.
     */
    @Override
    public void addAndCover() {
        // 关闭所有映射中落库的缓存
        addAndCover("mybatis.configuration.cacheEnabled", false);
        // 设置是否支持多结果集
        addAndCover("mybatis.configuration.multipleResultSetsEnabled", true);
        // 设置是否允许将使用下划线命名的字段映射为驼峰
        addAndCover("mybatis.configuration.mapUnderscoreToCamelCase", true);
        // JDBC支持生成内部键
        addAndCover("mybatis.configuration.useGeneratedKeys", true);
        // Mybatis的xml配置文件的路径
        addAndCover("mybatis.mapper-locations", "classpath*:mapper/**/*.xml");
    }

    @Override
    public int order() {
        return -100;
    }
}
