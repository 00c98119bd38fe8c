/*
 * JPA entity that links a service-provider tenant to a developer tenant in the isv_relation_dev
 * table, with an optional remark. It is built either empty through the no-argument constructor or
 * copied from an IsvRelationDevDTO.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.tenant.IsvRelationDevDTO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * The index on isv_tenant_sid serves lookups of all developers under one provider.
 */
@Entity
@Table(name = "isv_relation_dev", indexes = {
        @Index(name = "idx_isvtenantsid", columnList = "isv_tenant_sid")
})
public class IsvRelationDev extends BaseEntity {

    // Boxed Long holds null until set, but the column is NOT NULL, so both sids must be assigned
    // before the entity is persisted.
    @Column(name = "isv_tenant_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '服务商sid'")
    private Long isvTenantSid;

    @Column(name = "dev_tenant_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '开发商sid'")
    private Long devTenantSid;

    @Column(name = "remark", columnDefinition = "varchar(500) DEFAULT NULL COMMENT '备注'")
    private String remark;


    // JPA requires a no-argument constructor to build instances when loading rows.
    public IsvRelationDev() {

    }

    // Copies the two sids and the remark field by field, so a null dto throws a
    // NullPointerException.
    public IsvRelationDev(final IsvRelationDevDTO dto) {
        this.isvTenantSid = dto.getIsvTenantSid();
        this.devTenantSid = dto.getDevTenantSid();
        this.remark = dto.getRemark();
    }

    public Long getIsvTenantSid() {
        return isvTenantSid;
    }

    public void setIsvTenantSid(final Long isvTenantSid) {
        this.isvTenantSid = isvTenantSid;
    }

    public Long getDevTenantSid() {
        return devTenantSid;
    }

    public void setDevTenantSid(final Long devTenantSid) {
        this.devTenantSid = devTenantSid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

}
