/*
 * Copies the three attributes of a JaDataSource annotation into a mutable bean through converter,
 * so the data source name, the read-from-slave flag and the companion master can be carried and
 * changed after the annotation is read.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.meta;

import lombok.Getter;
import lombok.Setter;

/**
 * DataSource注解实体
 *
 */
@Getter
@Setter
public class DwDataSourceAnnotation {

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
     * JaDataSource注解转DwDataSourceAnnotation实体
     *
     * @param source JaDataSource注解
     * @return DwDataSourceAnnotation实体
     */
    public static DwDataSourceAnnotation converter(JaDataSource source) {
        DwDataSourceAnnotation dataSourceAnnotation = new DwDataSourceAnnotation();
        // The annotation's value() becomes the name; an unset master arrives as the annotation's
        // empty-string default, not null.
        dataSourceAnnotation.setName(source.value());
        dataSourceAnnotation.setSlaver(source.isSlaver());
        dataSourceAnnotation.setMaster(source.master());
        return dataSourceAnnotation;
    }

}
