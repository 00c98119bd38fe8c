package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;

import java.time.LocalDateTime;

/**
 * The mail data of a cloud device.
 */
public class OrderCloudDeviceMessage {

    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String code;
    private String cloud;
    private String kind;
    private String area;
    private String description;
    /**
     * Never set by generate. In a batch, OrderCloudDeviceBatchMessage holds the applicant once.
     */
    private String applicantId;
    private String applicantName;
    private LocalDateTime startDate;
    private LocalDateTime expireDate;

    /**
     * Copies the device fields one to one, dates included. applicantId and applicantName are not
     * copied and stay null, so a single message needs them set separately. A null device throws
     * NullPointerException.
     */
    public static OrderCloudDeviceMessage generate(OrderCloudDeviceVO device) {
        OrderCloudDeviceMessage message = new OrderCloudDeviceMessage();
        message.setTenantId(device.getTenantId());
        message.setTenantName(device.getTenantName());
        message.setGoodsCode(device.getGoodsCode());
        message.setGoodsName(device.getGoodsName());
        message.setCode(device.getCode());
        message.setCloud(device.getCloud());
        message.setKind(device.getKind());
        message.setArea(device.getArea());
        message.setDescription(device.getDescription());
        message.setStartDate(device.getStartDate());
        message.setExpireDate(device.getExpireDate());
        return message;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
