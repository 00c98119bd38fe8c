package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant setting that can be stored in tenantmetadata, unique by catalog and key.
 */
@Getter
@Setter
@Entity
@Table(name = "tenantmetadatacolumn", uniqueConstraints = @UniqueConstraint(name = "uk_tenantmetadatacolumn_catalogid_key", columnNames = {"catalog_id", "`key`"}))
public class TenantMetadataColumn extends BaseEntity {

    @Column(name = "catalog_id", length = 100)
    private String catalogId;

    // key is a reserved word in MySQL, so the name is backquoted here and in the unique
    // constraint. Change both together.
    @Column(name = "`key`", length = 100)
    private String key;

    @Column(length = 100)
    private String name;

    @Column(length = 40)
    private String type;

    @Column(name = "type_parameter", columnDefinition = "TEXT")
    private String typeParameter;
}
