/*
 * Holds one authorization sync message for a tenant and app. It adds a user list, a sync time, an
 * integer flag and a goods code to the fields inherited from BaseSyncDTO, and toString prints
 * these fields followed by the parent's own text.
 */
package com.drarenor.dap.middleware.iam.domain.sync;

/**
 * <p>
 * 授权人员信息传输DTO
 * </p>
 *
 */
public class AuthSyncDTO extends BaseSyncDTO {

    private String tenantId;

    private String appId;

    /**
     * The user list is kept as one String rather than a collection, so any splitting or parsing is
     * left to the code that reads it.
     */
    private String userList;

    private String currentSyncTime;

    /**
     * Boxed, so it is null until set; unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer flag;

    private String goodsCode; //商品编码

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public String getCurrentSyncTime() {
        return currentSyncTime;
    }

    public void setCurrentSyncTime(String currentSyncTime) {
        this.currentSyncTime = currentSyncTime;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation, e.g. appId='null', and
        // super.toString() follows the closing brace and a space.
        return "AuthSyncDTO{" +
                "tenantId='" + tenantId + '\'' +
                ", appId='" + appId + '\'' +
                ", userList='" + userList + '\'' +
                ", currentSyncTime='" + currentSyncTime + '\'' +
                ", flag=" + flag +
                ", goodsCode='" + goodsCode + '\'' +
                "} " + super.toString();
    }

}
