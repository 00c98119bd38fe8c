package com.drarenor.dap.middle.ram.domain.vo;

import java.io.Serializable;

/**
 * A policy as read from the policy table.
 */
public class PolicyVO implements Serializable {

    /**
     * sid is the row key; id names the policy only within its app, so a lookup by id also needs
     * app, as findByAppAndId does.
     */
    private long sid;
    private String app;
    private String id;
    private String name;
    private String type;
    /**
     * Read together with type: a PolicyCategory ordinal or an ApiPolicyCategory code, as on the
     * Policy entity.
     */
    private int category;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
