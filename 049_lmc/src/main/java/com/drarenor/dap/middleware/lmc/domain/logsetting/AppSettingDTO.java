/*
 * Holds one application's log retention settings as a JSON-bindable object: retention days for
 * change, dev and event logs, their es-prefixed counterparts, a cloud website and a local flag. It
 * extends AbstractConverter typed to the AppSetting entity. getSelf is the only factory and turns
 * a raw request string into an instance. Every other member is a plain accessor.
 */
package com.drarenor.dap.middleware.lmc.domain.logsetting;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.util.StringUtils;

public class AppSettingDTO extends AbstractConverter<AppSetting> {
    private String id;

    private String appId;

    private String appName;

    /**
     * Retention values are boxed Integers, so a field missing from the JSON stays null rather than
     * 0, and callers can tell "not sent" from "zero days".
     */
    private Integer changeLogSaveDays;

    private Integer devLogSaveDays;

    private Integer eventLogSaveDays;

    private Integer esChangeLogSaveDays;

    private Integer esDevLogSaveDays;

    private Integer esEventLogSaveDays;

    private String cloudWebsite;

    /**
     * Boxed Boolean with three states: true, false, or null when the JSON omits it.
     */
    private Boolean ifLocal;

    /**
     * Parses params with the ObjectMapper from JsonUtils. A null, empty or whitespace-only string
     * skips parsing and returns a new instance with every field null. Any exception during
     * parsing, such as malformed JSON, is rethrown as BusinessException FIELD_PARSING_FAILED with
     * the argument "params". For example, {"appId":"a1","devLogSaveDays":7} yields appId "a1",
     * devLogSaveDays 7, and null everywhere else.
     */
    public static AppSettingDTO getSelf(String params) {
        AppSettingDTO dto = new AppSettingDTO();
        try {
            if (StringUtils.hasText(params)) {
                dto = JsonUtils.createObjectMapper().readValue(params, AppSettingDTO.class);
            }
            return dto;
        } catch (Exception e) {
            throw new BusinessException(I18nError.FIELD_PARSING_FAILED, new Object[]{"params"});
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getChangeLogSaveDays() {
        return changeLogSaveDays;
    }

    public void setChangeLogSaveDays(Integer changeLogSaveDays) {
        this.changeLogSaveDays = changeLogSaveDays;
    }

    public Integer getDevLogSaveDays() {
        return devLogSaveDays;
    }

    public void setDevLogSaveDays(Integer devLogSaveDays) {
        this.devLogSaveDays = devLogSaveDays;
    }

    public Integer getEventLogSaveDays() {
        return eventLogSaveDays;
    }

    public void setEventLogSaveDays(Integer eventLogSaveDays) {
        this.eventLogSaveDays = eventLogSaveDays;
    }

    public String getCloudWebsite() {
        return cloudWebsite;
    }

    public void setCloudWebsite(String cloudWebsite) {
        this.cloudWebsite = cloudWebsite;
    }

    public Boolean getIfLocal() {
        return ifLocal;
    }

    public void setIfLocal(Boolean ifLocal) {
        this.ifLocal = ifLocal;
    }

    public Integer getEsChangeLogSaveDays() {
        return esChangeLogSaveDays;
    }

    public void setEsChangeLogSaveDays(Integer esChangeLogSaveDays) {
        this.esChangeLogSaveDays = esChangeLogSaveDays;
    }

    public Integer getEsDevLogSaveDays() {
        return esDevLogSaveDays;
    }

    public void setEsDevLogSaveDays(Integer esDevLogSaveDays) {
        this.esDevLogSaveDays = esDevLogSaveDays;
    }

    public Integer getEsEventLogSaveDays() {
        return esEventLogSaveDays;
    }

    public void setEsEventLogSaveDays(Integer esEventLogSaveDays) {
        this.esEventLogSaveDays = esEventLogSaveDays;
    }

    @Override
    public String toString() {
        // Lists every field, then appends the superclass toString, so any state held by
        // AbstractConverter also appears in logs.
        return "AppSettingDTO{" +
                "id='" + id + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", changeLogSaveDays=" + changeLogSaveDays +
                ", devLogSaveDays=" + devLogSaveDays +
                ", eventLogSaveDays=" + eventLogSaveDays +
                ", esChangeLogSaveDays=" + esChangeLogSaveDays +
                ", esDevLogSaveDays=" + esDevLogSaveDays +
                ", esEventLogSaveDays=" + esEventLogSaveDays +
                ", cloudWebsite='" + cloudWebsite + '\'' +
                ", ifLocal=" + ifLocal +
                "} " + super.toString();
    }
}
