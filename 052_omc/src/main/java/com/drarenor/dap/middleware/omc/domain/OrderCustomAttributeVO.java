/*
 * Bean pairing a Long sid with two free-form strings, customAttributes and cloud; nothing is
 * validated or defaulted, so every field is null until set and getters return values exactly as
 * stored.
 */
package com.drarenor.dap.middleware.omc.domain;

public class OrderCustomAttributeVO {
    private Long sid;
    private String customAttributes;
    private String cloud;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(String customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

}
