/*
 * Holds fields describing tenant applications: a list of ids, status flags, a language, a bundle
 * content string and a category id. Only backModules has an initializer.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.util.List;

/**
 * 云产品消费控制系统视图实体
 */
public class TenantApplicationVO {
    private List<String> ids;
    private Boolean expired;
    private Boolean authOpen;

    private String language;
    /**
     * Starts false, so an instance from the no-argument constructor, or one read by Jackson from
     * JSON lacking this property, reports false instead of null. Every other field starts null.
     */
    private Boolean backModules = false;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getBackModules() {
        return backModules;
    }

    public void setBackModules(Boolean backModules) {
        this.backModules = backModules;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public Boolean getAuthOpen() {
        return authOpen;
    }

    public void setAuthOpen(Boolean authOpen) {
        this.authOpen = authOpen;
    }

    public String getBundleContent() {
        return bundleContent;
    }

    public void setBundleContent(String bundleContent) {
        this.bundleContent = bundleContent;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private String bundleContent;

    private String categoryId;
}
