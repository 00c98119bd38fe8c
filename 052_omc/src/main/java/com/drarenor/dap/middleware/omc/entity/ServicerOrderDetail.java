package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 服务商订单的服务工单
 */
@Entity
@Table(name = "servicer_order_detail")
public class ServicerOrderDetail extends BaseEntity {

    /**
     * Nullable with no default; the column definitions apply only when the schema is generated
     * from these annotations.
     */
    @Column(name = "order_detail_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单明细sid'")
    private Long orderDetailSid;

    /**
     * DEFAULT 0 only fills the column when an INSERT omits it; a null written through this entity
     * is stored as NULL.
     */
    @Column(name = "service_status", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '服务状态'")
    private Integer serviceStatus;

    /**
     * Boolean wrapper, so null stays distinct from false.
     */
    @Column(name = "service_complete", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '服务是否完成'")
    private Boolean serviceComplete;

    /**
     * JSON kept as plain text; nothing here checks its shape.
     */
    @Column(name = "attachments", columnDefinition = "TEXT NULL COMMENT '附件(JSON)'")
    private String attachments;

    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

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
}
