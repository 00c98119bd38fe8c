package com.drarenor.dap.middle.ram.entity;

/**
 * An API route of an app: method and path (plain or Ant pattern).
 */
public class Route extends BaseEntity {

    private String app;
    /**
     * app, method and path name the route, as findByAppAndMethodAndPath uses them. The path-keyed
     * cache entries are purged using these stored values.
     */
    private String method;
    private String path;
    private String name;
    private String remark;
    private String tableName;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
