package com.drarenor.dap.middle.ram.entity;

/**
 * A policy of an app: its id within the app, its type ({@code PolicyType} or {@code ApiPolicyType} name)
 * and category ({@code PolicyCategory} ordinal or {@code ApiPolicyCategory} code).
 */
public class Policy extends BaseEntity {

    private String app;
    /**
     * Names the policy only within its app, so lookups by id also pass app. Group subscription
     * policies follow the form api:group:<group sid>.
     */
    private String id;
    private String name;
    private String type;
    /**
     * Read according to type: an ordinal for PolicyType, a code for ApiPolicyType.
     */
    private int category;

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
