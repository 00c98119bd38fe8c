package com.drarenor.dap.middleware.lmc.entity.logsetting;

import com.drarenor.dap.middleware.lmc.constant.LmcConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.SaveDaysEnum;
import com.drarenor.dap.middleware.lmc.entity.BaseEntity;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * AppSetting, Inherit BaseEntity Contains appId, appName, changeLogSaveDays,
 * devLogSaveDays, cloudWebsite Mapping to MongoDB appsetting
 */

@Document(collection = "appsetting")
public class AppSetting extends BaseEntity {
    /**
     * The app id
     */
    private String appId;
    /**
     * The app name
     */
    private String appName;
    /**
     * The change log save days
     */
    private Integer changeLogSaveDays;
    /**
     * The dev log save days
     */
    private Integer devLogSaveDays;
    /**
     * The event log save days
     */
    private Integer eventLogSaveDays;
    /**
     * The Elasticsearch change log save days
     */
    private Integer esChangeLogSaveDays;
    /**
     * The Elasticsearch dev log save days
     */
    private Integer esDevLogSaveDays;
    /**
     * The Elasticsearch event log save days
     */
    private Integer esEventLogSaveDays;

    /**
     * The cloud website
     */
    private String cloudWebsite;
    /**
     * Indicates whether it is a middleware log
     */
    private Boolean ifLocal;

    /**
     * AppSetting constructor
     */
    public AppSetting() {
    }

    /**
     * AppSetting constructor
     *
     * @param appId the app id
     */
    public AppSetting(String appId) {
        // Only appId is set here, and every retention field and flag stays null until assigned.
        this.appId = appId;
    }

    /**
     * AppSetting constructor
     *
     * @param appId            the app id
     * @param appName          the app name
     * @param changeLogSaveDays the change log save days
     * @param devLogSaveDays   the dev log save days
     * @param eventLogSaveDays the event log save days
     * @param cloudWebsite     the cloud website
     * @param ifLocal          the flag indicates whether it is a middleware log
     */
    public AppSetting(String appId, String appName, Integer changeLogSaveDays, Integer devLogSaveDays,
                      Integer eventLogSaveDays, String cloudWebsite, Boolean ifLocal) {
        // This constructor leaves the three Elasticsearch retention fields null. Unlike the of
        // method, it applies no defaults, so callers must set those fields themselves if they need
        // them.
        this.appId = appId;
        this.appName = appName;
        this.changeLogSaveDays = changeLogSaveDays;
        this.devLogSaveDays = devLogSaveDays;
        this.eventLogSaveDays = eventLogSaveDays;
        this.cloudWebsite = cloudWebsite;
        this.ifLocal = ifLocal;
    }

    /**
     * App setting static create method
     *
     * @param appId   the app id
     * @param appName the app name
     * @return the app setting
     */
    public static AppSetting of(String appId, String appName) {
        // A new setting gets fixed defaults, with each retention period taken from SaveDaysEnum,
        // so changing the enum changes the defaults for every app created through this method.
        AppSetting appSetting = new AppSetting();
        appSetting.setAppId(appId);
        appSetting.setAppName(appName);
        appSetting.setChangeLogSaveDays(SaveDaysEnum.OPLOG_SAVE_DAYS_30.getDays());
        appSetting.setDevLogSaveDays(SaveDaysEnum.DEVLOG_SAVE_DAYS_7.getDays());
        appSetting.setEventLogSaveDays(SaveDaysEnum.EVENTLOG_SAVE_DAYS_30.getDays());
        appSetting.setEsChangeLogSaveDays(SaveDaysEnum.ES_OPLOG_SAVE_DAYS.getDays());
        appSetting.setEsDevLogSaveDays(SaveDaysEnum.ES_DEVLOG_SAVE_DAYS.getDays());
        appSetting.setEsEventLogSaveDays(SaveDaysEnum.ES_EVENTLOG_SAVE_DAYS.getDays());
        // The cloud website is set to "" rather than left null, so readers can compare it without
        // a null check.
        appSetting.setCloudWebsite("");
        // The middleware flag is derived from appId by looking it up in
        // LmcConstant.MIDDLEWARE_BACKEND, so it is true only for ids listed there. A null appId is
        // passed straight to contains.
        appSetting.setIfLocal(LmcConstant.MIDDLEWARE_BACKEND.contains(appId));

        return appSetting;
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Gets app name.
     *
     * @return the app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Sets app name.
     *
     * @param appName the app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Gets the change log save days.
     *
     * @return the change log save days
     */
    public Integer getChangeLogSaveDays() {
        return changeLogSaveDays;
    }

    /**
     * Sets the change log save days.
     *
     * @param changeLogSaveDays the change log save days
     */
    public void setChangeLogSaveDays(Integer changeLogSaveDays) {
        this.changeLogSaveDays = changeLogSaveDays;
    }

    /**
     * Gets the dev log save days.
     *
     * @return the dev log save days
     */
    public Integer getDevLogSaveDays() {
        return devLogSaveDays;
    }

    /**
     * Sets the dev log save days.
     *
     * @param devLogSaveDays the dev log save days
     */
    public void setDevLogSaveDays(Integer devLogSaveDays) {
        this.devLogSaveDays = devLogSaveDays;
    }

    /**
     * Gets cloud website.
     *
     * @return the cloud website
     */
    public String getCloudWebsite() {
        return cloudWebsite;
    }

    /**
     * Sets cloud website.
     *
     * @param cloudWebsite the cloud website
     */
    public void setCloudWebsite(String cloudWebsite) {
        this.cloudWebsite = cloudWebsite;
    }

    /**
     * Gets the event log save days.
     *
     * @return the event log save days
     */
    public Integer getEventLogSaveDays() {
        return eventLogSaveDays;
    }

    /**
     * Sets the event log save days.
     *
     * @param eventLogSaveDays the event log save days
     */
    public void setEventLogSaveDays(Integer eventLogSaveDays) {
        this.eventLogSaveDays = eventLogSaveDays;
    }

    /**
     * Gets flag indicates whether it is a middleware log.
     *
     * @return the if local
     */
    public Boolean getIfLocal() {
        return ifLocal;
    }

    /**
     * Sets flag indicates whether it is a middleware log.
     *
     * @param ifLocal the if local
     */
    public void setIfLocal(Boolean ifLocal) {
        this.ifLocal = ifLocal;
    }

    /**
     * Gets the Elasticsearch change log save days.
     *
     * @return the Elasticsearch change log save days
     */
    public Integer getEsChangeLogSaveDays() {
        return esChangeLogSaveDays;
    }

    /**
     * Sets the Elasticsearch change log save days
     *
     * @param esChangeLogSaveDays the Elasticsearch change log save days
     */
    public void setEsChangeLogSaveDays(Integer esChangeLogSaveDays) {
        this.esChangeLogSaveDays = esChangeLogSaveDays;
    }

    /**
     * Gets the Elasticsearch dev log save days.
     *
     * @return the Elasticsearch dev log save days
     */
    public Integer getEsDevLogSaveDays() {
        return esDevLogSaveDays;
    }

    /**
     * Sets the Elasticsearch dev log save days
     *
     * @param esDevLogSaveDays the Elasticsearch dev log save days
     */
    public void setEsDevLogSaveDays(Integer esDevLogSaveDays) {
        this.esDevLogSaveDays = esDevLogSaveDays;
    }

    /**
     * Gets the Elasticsearch event log save days.
     *
     * @return the Elasticsearch event log save days
     */
    public Integer getEsEventLogSaveDays() {
        return esEventLogSaveDays;
    }

    /**
     * Sets the Elasticsearch event log save days
     *
     * @param esEventLogSaveDays the Elasticsearch event log save days
     */
    public void setEsEventLogSaveDays(Integer esEventLogSaveDays) {
        this.esEventLogSaveDays = esEventLogSaveDays;
    }
}
