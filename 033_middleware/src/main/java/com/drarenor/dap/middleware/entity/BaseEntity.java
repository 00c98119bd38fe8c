package com.drarenor.dap.middleware.entity;

import com.drarenor.dap.middleware.util.SnowFlake;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Columns every table has: the {@code sid} key (a {@link SnowFlake} id given on first save),
 * a content hash, the disabled and deleted flags, and who created and last changed the row, when
 * and through which app.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    /**
     * A primitive long, so a new entity has sid 0, which prePersist takes as "not yet assigned".
     */
    @Id
    @Column(name = "sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '主键'")
    private long sid;

    /**
     * Up to 64 characters, nullable; nothing in this class computes or checks it.
     */
    @Column(name = "hash", columnDefinition = "VARCHAR(64) NULL COMMENT '数据哈希'")
    private String hash;

    @Column(name = "disabled", columnDefinition = "BIT(1) NOT NULL DEFAULT b'0' COMMENT '是否停用'")
    private boolean disabled;

    @Column(name = "deleted", columnDefinition = "BIT(1) NOT NULL DEFAULT b'0' COMMENT '是否删除'")
    private boolean deleted;

    /**
     * The columnDefinition texts, defaults included, matter only when the schema is generated from
     * the entities. None of the audit fields is filled in by this class.
     */
    @Column(name = "create_by", columnDefinition = "BIGINT(20) NULL DEFAULT 0 COMMENT '创建人sid'")
    private Long createBy;

    @Column(name = "create_by_id", columnDefinition = "VARCHAR(100) NULL COMMENT '创建人'")
    private String createById;

    @Column(name = "create_date", columnDefinition = "DATETIME NULL COMMENT '创建时间'")
    private LocalDateTime createDate;

    @Column(name = "create_provider", columnDefinition = "BIGINT(20) NULL DEFAULT 0 COMMENT '创建应用sid'")
    private Long createProvider;

    @Column(name = "create_org", columnDefinition = "BIGINT(20) NULL DEFAULT 0 COMMENT '创建组织sid'")
    private Long createOrg;

    @Column(name = "modify_by", columnDefinition = "BIGINT(20) NULL DEFAULT 0 COMMENT '修改人sid'")
    private Long modifyBy;

    @Column(name = "modify_by_id", columnDefinition = "VARCHAR(100) NULL COMMENT '修改人'")
    private String modifyById;

    @Column(name = "modify_date", columnDefinition = "DATETIME NULL COMMENT '修改时间'")
    private LocalDateTime modifyDate;

    @Column(name = "modify_provider", columnDefinition = "BIGINT(20) NULL DEFAULT 0 COMMENT '修改应用sid'")
    private Long modifyProvider;

    /**
     * Gives a new row its sid.
     */
    @PrePersist
    protected void prePersist() {
        // A non-zero sid set before saving is kept; only 0 is replaced with a new SnowFlake id.
        // The callback runs on persist, so rows written by native SQL get no sid from here.
        if (sid == 0L) {
            sid = SnowFlake.getInstance().newId();
        }
    }

    public long getSid() {
        return sid;
    }

    /**
     * Lets callers choose the sid before saving; setting it back to 0 makes the next persist
     * assign a new one.
     */
    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Long createBy) {
        this.createBy = createBy;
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

    public Long getCreateProvider() {
        return createProvider;
    }

    public void setCreateProvider(Long createProvider) {
        this.createProvider = createProvider;
    }

    public Long getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(Long createOrg) {
        this.createOrg = createOrg;
    }

    public Long getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(Long modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Long getModifyProvider() {
        return modifyProvider;
    }

    public void setModifyProvider(Long modifyProvider) {
        this.modifyProvider = modifyProvider;
    }
}
