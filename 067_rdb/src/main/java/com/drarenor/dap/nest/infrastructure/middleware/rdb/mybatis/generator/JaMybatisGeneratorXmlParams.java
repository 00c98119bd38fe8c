/*
 * Holds the settings for generating MyBatis code: the generator XML path, the package, target
 * project and suffix for model classes, mapper XML and mapper interfaces, and the database host,
 * port, name and login. Instances are filled either through the Lombok builder or through setters.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.generator;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * @Description: MyBatisGeneratorXml参数
 **/
@Getter
@Setter
public class JaMybatisGeneratorXmlParams {
    private String xmlPath;
    private String pojoPackage;
    private String pojoTargetProject;
    private String pojoSuffix;
    private String mapperXmlPackage;
    private String mapperXmlTargetProject;
    private String mapperPackage;
    private String mapperTargetProject;
    private String mapperSuffix;
    /**
     * Host, port and database are kept as separate strings; no connection URL is built in this
     * class.
     */
    private String ip;
    private String port;
    private String database;
    private String userId;
    private String password;

    /**
     * Lombok generates a builder from this constructor, so builder methods match the parameter
     * names and any value left unset stays null.
     */
    @Builder
    public JaMybatisGeneratorXmlParams(String xmlPath, String pojoPackage, String pojoTargetProject, String pojoSuffix, String mapperXmlPackage, String mapperXmlTargetProject, String mapperPackage, String mapperTargetProject, String mapperSuffix, String ip, String port, String database, String userId, String password) {
        this.xmlPath = xmlPath;
        this.pojoPackage = pojoPackage;
        this.pojoTargetProject = pojoTargetProject;
        this.pojoSuffix = pojoSuffix;
        this.mapperXmlPackage = mapperXmlPackage;
        this.mapperXmlTargetProject = mapperXmlTargetProject;
        this.mapperPackage = mapperPackage;
        this.mapperTargetProject = mapperTargetProject;
        this.mapperSuffix = mapperSuffix;
        this.ip = ip;
        this.port = port;
        this.database = database;
        this.userId = userId;
        this.password = password;
    }

    /**
     * No-argument constructor for filling the fields through setters alone.
     */
    public JaMybatisGeneratorXmlParams() {
    }
}
