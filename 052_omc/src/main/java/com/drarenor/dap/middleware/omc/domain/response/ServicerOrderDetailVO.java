package com.drarenor.dap.middleware.omc.domain.response;

import java.time.LocalDateTime;

/**
 * The service work order of a servicer order line.
 */
public class ServicerOrderDetailVO {

    private Long sid;
    /**
     * Sid of the order line this work order belongs to.
     */
    private Long orderDetailSid;
    /**
     * serviceStatus and serviceComplete are separate fields. Nothing here keeps them consistent,
     * and either may be null.
     */
    private Integer serviceStatus;
    private Boolean serviceComplete;
    /**
     * attachments is a single string; this class fixes no format for it.
     */
    private String attachments;
    private String remark;
    private String createById;
    /**
     * LocalDateTime carries no zone, so createDate and modifyDate are in whatever zone the writer
     * used.
     */
    private LocalDateTime createDate;
    private LocalDateTime modifyDate;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getOrderDetailSid() {
        return orderDetailSid;
    }

    public void setOrderDetailSid(Long orderDetailSid) {
        this.orderDetailSid = orderDetailSid;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Boolean getServiceComplete() {
        return serviceComplete;
    }

    public void setServiceComplete(Boolean serviceComplete) {
        this.serviceComplete = serviceComplete;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }
}
