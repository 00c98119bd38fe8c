package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A catalog that groups org tags. Its ID is unique within a tenant, by the key on TENANT_SID and
 * ID.
 */
@Getter
@Setter
@Entity
@Table(name = "orgtagcatalog", uniqueConstraints = @UniqueConstraint(name = "uk_orgtagcatalog_tenantsid_id", columnNames = {"TENANT_SID", "ID"}))
public class OrgTagCatalog extends BaseEntityWithIdAndTenant {

    @Column(nullable = false, length = 40)
    private String name;
}
