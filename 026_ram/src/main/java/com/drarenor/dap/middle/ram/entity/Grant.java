package com.drarenor.dap.middle.ram.entity;

/**
 * A grant target of an app: its type ({@code TargetType} name) and id.
 */
public class Grant extends BaseEntity {

    private String app;
    /**
     * A TargetType name. Together with app and targetId it keys the cached policy list that
     * RamCacheServiceImpl.grantRemove drops.
     */
    private String type;
    private String targetId;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
