/*
 * Maps one row of the contract_file table, holding a file's identity and content metadata, the
 * template it led to and its upload state. Shared columns come from BaseEntity. The class has only
 * plain accessors, so any rules on the values live with its callers. The columnDefinition strings
 * are used when the schema is generated from these annotations, and that is where the NOT NULL and
 * default values take effect.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "contract_file")
public class ContractFile extends BaseEntity {

    /**
     * Per its column comment, later contract creation refers to this key, so it links the row to
     * that step.
     */
    @Column(name = "file_key", columnDefinition = "VARCHAR(128) NOT NULL DEFAULT '' COMMENT '文件标识，用于后续创建合同'")
    private String fileKey;

    @Column(name = "file_name", columnDefinition = "VARCHAR(100) NOT NULL DEFAULT '' COMMENT '文件名称'")
    private String fileName;

    @Column(name = "content_type", columnDefinition = "VARCHAR(150) NOT NULL DEFAULT '' COMMENT '文件内容的 MIME 类型描述字符串'")
    private String contentType;

    /**
     * A Base64 MD5 digest is 16 bytes encoded as 24 characters, well inside the 255 allowed.
     */
    @Column(name = "content_md5", columnDefinition = "VARCHAR(255) NOT NULL DEFAULT '' COMMENT '采用 BASE64 编码的文件 MD5 摘要值'")
    private String contentMd5;

    @Column(name = "template_id", columnDefinition = "VARCHAR(100) NULL DEFAULT '' COMMENT '模板 Id，可在合同模板创建合同接口中使用'")
    private String templateId;

    @Column(name = "template_date", columnDefinition = "DATETIME DEFAULT NULL COMMENT '创建时间'")
    private LocalDateTime templateDate;
    /** 档案是否己上传 */
    @Column(name = "is_upload_file", columnDefinition = "VARCHAR(1) NOT NULL DEFAULT '0' COMMENT '档案是否己上传'")
    private String isUploadFile = "0";

    /**
     * Per its column comment the link is valid for one hour. uploadDate below stores a time next
     * to it, but nothing in this class compares the two.
     */
    @Column(name = "upload_url", columnDefinition = "VARCHAR(4000) NOT NULL DEFAULT '' COMMENT '文件上传授权链接，1 小时内有效'")
    private String uploadUrl;

    @Column(name = "upload_date", columnDefinition = "DATETIME DEFAULT NULL COMMENT '创建时间'")
    private LocalDateTime uploadDate;

    /**
     * There is no field initializer, so a new instance holds null here even though the column
     * default is '0'.
     */
    @Column(name = "doc_type", columnDefinition = "VARCHAR(50) NULL DEFAULT '0' COMMENT '合约类型, 目前没有定义'")
    private String docType;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public LocalDateTime getTemplateDate() {
        return templateDate;
    }

    public void setTemplateDate(LocalDateTime templateDate) {
        this.templateDate = templateDate;
    }

    public String getIsUploadFile() {
        return isUploadFile;
    }

    public void setIsUploadFile(String isUploadFile) {
        this.isUploadFile = isUploadFile;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public LocalDateTime getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(LocalDateTime uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }
}
