/*
 * Carries tenant application query parameters as a mutable bean. It is built either through its
 * constructors and setters, or by getSelf, which parses a JSON string into a new instance. Every
 * flag is a Boolean wrapper and every identifier a String, so any property missing from the input
 * stays null. getSelf is the only method with logic.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.util.StringUtils;

/**
 * 云产品消费控制系统服务传输实体
 */
public class TenantApplicationDTO {

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 分组ID
     */
    private String categoryId;


    /**
     * 软件定位编号
     */
    private String platformCode;
    /**
     * 是否需要软件定位
     */
    private Boolean includePlatForm;

    private String excludePlatformCode;
    /**
     * When params is null, empty or whitespace-only, the parse step is skipped and the
     * default-constructed instance comes back with every field null.
     */
    public static  TenantApplicationDTO getSelf(String params){
        TenantApplicationDTO self=new TenantApplicationDTO();
        try{
            if(StringUtils.hasText(params)){
                self=JsonUtils.createObjectMapper().readValue(params,TenantApplicationDTO.class);
            }
        }catch (Exception e){
            // Any exception thrown while reading is replaced by a BusinessException carrying
            // PARAM_ERROR, and the caught exception is not passed on to it.
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        return self;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TenantApplicationDTO() {
    }

    public TenantApplicationDTO(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Takes userId first and tenantId second. Both are Strings, so swapped arguments still
     * compile.
     */
    public TenantApplicationDTO(String userId,String tenantId) {
        this.userId = userId;
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public Boolean getIncludePlatForm() {
        return includePlatForm;
    }

    public void setIncludePlatForm(Boolean includePlatForm) {
        this.includePlatForm = includePlatForm;
    }

    public String getExcludePlatformCode() {
        return excludePlatformCode;
    }

    public void setExcludePlatformCode(String excludePlatformCode) {
        this.excludePlatformCode = excludePlatformCode;
    }

    /**
     * These flags have no initializer, so each stays null until it is set or read from JSON.
     * Unboxing one in a condition throws NullPointerException while it is null.
     */
    private Boolean disabled;

    private  Boolean showEntry;
    private  Boolean showConsole;
    private  Boolean expired;

    /**
     * api 访问计次标记
     */
    private  Boolean countApiInvoke;

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getShowEntry() {
        return showEntry;
    }

    public void setShowEntry(Boolean showEntry) {
        this.showEntry = showEntry;
    }

    public Boolean getShowConsole() {
        return showConsole;
    }

    public void setShowConsole(Boolean showConsole) {
        this.showConsole = showConsole;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public Boolean getCountApiInvoke() {
        return countApiInvoke;
    }

    public void setCountApiInvoke(Boolean countApiInvoke) {
        this.countApiInvoke = countApiInvoke;
    }

    private String eocEntrance;

    public String getEocEntrance() {
        return eocEntrance;
    }

    public void setEocEntrance(String eocEntrance) {
        this.eocEntrance = eocEntrance;
    }
}
