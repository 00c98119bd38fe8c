package com.drarenor.dap.middleware.omc.domain.remote;

import java.time.LocalDateTime;

/**
 * Plain holder with no defaults, so every field is null until set. expireDate is a LocalDateTime
 * with no zone or offset.
 */
public class CloudDeviceInitVO {

    private String code;
    private String cloud;
    private String kind;
    private String area;
    private LocalDateTime expireDate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
