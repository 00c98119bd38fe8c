package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta;

import lombok.Getter;
import lombok.Setter;

/**
 * DataSource注解实体
 *
 */
@Getter
@Setter
public class JaDataSourceAnnotation {

    /**
     * 数据源名称
     */
    private String name;

    /**
     * 是否是从数据库读
     */
    private boolean isSlaver;

    /**
     * 伴生主数据源
     */
    private String master;


    /**
     * JaDataSource注解转JaDataSourceAnnotation实体
     *
     * @param source JaDataSource注解
     * @return JaDataSourceAnnotation实体
     */
    public static JaDataSourceAnnotation converter(JaDataSource source) {
        // Copies every attribute one to one, so a method-level or class-level annotation can be
        // handled as a plain object. An empty master stays empty here and is not replaced by null.
        JaDataSourceAnnotation dataSourceAnnotation = new JaDataSourceAnnotation();
        dataSourceAnnotation.setName(source.value());
        dataSourceAnnotation.setSlaver(source.isSlaver());
        dataSourceAnnotation.setMaster(source.master());
        return dataSourceAnnotation;
    }

}
