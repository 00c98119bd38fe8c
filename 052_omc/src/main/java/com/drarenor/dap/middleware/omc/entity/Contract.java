/*
 * JPA entity for the contract table, holding a contract's signing data for an order. It stores a
 * signing account ID, the document ID, URL and fill content, a signing flow ID with its creation
 * time, the company and customer signing times, an uploaded file's ID and URL, and an area code.
 * Each column's SQL type, nullability, default and database comment is fixed through
 * columnDefinition, which Hibernate uses verbatim when it generates the schema. The index on
 * order_sid is not unique, so one order can have several contract rows. Common fields come from
 * BaseEntity.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * Contract information
 */
@Entity
@Table(name = "contract", indexes = {@Index(name = "idx_contract_ordersid", columnList = "order_sid")})
public class Contract extends BaseEntity{

    // The column is declared NOT NULL with a default of 0. This entity has no DynamicInsert, so
    // Hibernate writes every column on insert and sends a null orderSid as NULL instead of using
    // the default, so set it before saving.
    @Column(name = "order_sid",
            columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '订单sid'")
    private Long orderSid;

    @Column(name = "account_id",
            columnDefinition = "VARCHAR(64) NULL DEFAULT '' COMMENT '企业用户在 e 签宝的企业账号唯一标识'")
    private String accountId;

    // docId is NOT NULL with an empty-string default. Because every column is sent on insert, a
    // null docId is rejected, so it must be set before saving.
    @Column(name = "doc_id",
            columnDefinition = "VARCHAR(100) NOT NULL DEFAULT '' COMMENT '合同 id，用于发起合同签署'")
    private String docId;

    // Held as VARCHAR(4000) and stored as given; this entity does not refresh it after the
    // lifetime stated in the column comment.
    @Column(name = "doc_url",
            columnDefinition = "VARCHAR(4000) NULL DEFAULT '' COMMENT '由模板生成的合同下载地址，用于文档下载、 预览等场景，有效时长 1 小时。'")
    private String docUrl;

    // docContent is another NOT NULL column, so it must be non-null on insert, with an empty
    // string the least it can hold; it is capped at 4000 characters.
    @Column(name = "doc_content",
            columnDefinition = "VARCHAR(4000) NOT NULL DEFAULT '' COMMENT '合同填充内容'")
    private String docContent;

    @Column(name = "flow_id",
            columnDefinition = "VARCHAR(128) NULL DEFAULT '' COMMENT '流程 id，用于查询合同签署详情'")
    private String flowId;

    // The flow creation time and both signing times are nullable DATETIME columns, so each can
    // stay null until that step is stored.
    @Column(name = "flow_create_date", columnDefinition = "DATETIME NULL COMMENT '合同签署流程建立时间'")
    private LocalDateTime flowCreateDate;

    @Column(name = "company_sign_date", columnDefinition = "DATETIME NULL COMMENT '公司签署时间'")
    private LocalDateTime companySignDate;

    @Column(name = "customer_sign_date", columnDefinition = "DATETIME NULL COMMENT '客户签署时间'")
    private LocalDateTime customerSignDate;

    @Column(name = "upload_file_id",
            columnDefinition = "VARCHAR(128) NULL DEFAULT '' COMMENT '上传档案后, 在文档中心里的 FILE ID'")
    private String uploadFileId;

    // upload_file_url is VARCHAR(128), much shorter than doc_url's 4000, so a longer link will not
    // fit.
    @Column(name = "upload_file_url",
            columnDefinition = "VARCHAR(128) NULL DEFAULT '' COMMENT '上传档案后, 在文档中心里的 文件分享地址'")
    private String uploadFileUrl;

    // The area code may hold at most 10 characters, with an empty-string default in the schema.
    @Column(name = "contract_area",
            columnDefinition = "VARCHAR(10) NULL DEFAULT '' COMMENT '合约产生区'")
    private String contractArea;


    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getDocContent() {
        return docContent;
    }

    public void setDocContent(String docContent) {
        this.docContent = docContent;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public LocalDateTime getFlowCreateDate() {
        return flowCreateDate;
    }

    public void setFlowCreateDate(LocalDateTime flowCreateDate) {
        this.flowCreateDate = flowCreateDate;
    }

    public LocalDateTime getCompanySignDate() {
        return companySignDate;
    }

    public void setCompanySignDate(LocalDateTime companySignDate) {
        this.companySignDate = companySignDate;
    }

    public LocalDateTime getCustomerSignDate() {
        return customerSignDate;
    }

    public void setCustomerSignDate(LocalDateTime customerSignDate) {
        this.customerSignDate = customerSignDate;
    }

    public String getUploadFileId() {
        return uploadFileId;
    }

    public void setUploadFileId(String uploadFileId) {
        this.uploadFileId = uploadFileId;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    public String getContractArea() {
        return contractArea;
    }

    public void setContractArea(String contractArea) {
        this.contractArea = contractArea;
    }

}
