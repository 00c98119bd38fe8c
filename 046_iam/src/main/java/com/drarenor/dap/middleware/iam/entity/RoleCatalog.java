/*
 * JPA entity for a catalog of roles in the rolecatalog table, with flags for read-only,
 * multi-select and shared. It also stores two free-text fields of up to 512 characters,
 * canupdateProvider and editedRoles. Tenant and partition columns come from
 * BaseEntityWithPartition.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * ID is unique within a tenant; TENANT_SID is named here but declared in the superclass.
 */
@Entity
@Table(name = "rolecatalog", uniqueConstraints = @UniqueConstraint(name = "uk_rolecatalog_tenantsid_id", columnNames = { "TENANT_SID", "ID" }))
public class RoleCatalog extends BaseEntityWithPartition {

    // IDs may be up to 100 characters, longer than the 40 allowed for name.
    @Column(name = "ID", nullable = false, length = 100)
    private String id;

    @Column(nullable = false, length = 40)
    private String name;

    // The readonly, shared and multiSelect flags use bit(1) columns. Java field defaults match the
    // column defaults: false for readonly and shared, true for multiSelect.
    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean readonly;

    @Column(nullable = true, length = 512)
    private String canupdateProvider;

    // Initialized to true so a newly built catalog is multi-select unless set otherwise, in line
    // with the column default of 1.
    @Column(name = "ISMULTISELECT", nullable = true, columnDefinition = "bit(1) DEFAULT 1")
    private boolean multiSelect = true;

    // Nullable text of at most 512 characters; its format is not parsed or checked in this class.
    @Column(nullable = true, length = 512)
    private String editedRoles;

    @Column(nullable = true, columnDefinition = "bit(1) DEFAULT 0")
    private boolean shared;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(final boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(final boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(final boolean shared) {
        this.shared = shared;
    }

    public String getCanupdateProvider() {
        return canupdateProvider;
    }

    public void setCanupdateProvider(final String canupdateProvider) {
        this.canupdateProvider = canupdateProvider;
    }

    public String getEditedRoles() {
        return editedRoles;
    }

    public void setEditedRoles(final String editedRoles) {
        this.editedRoles = editedRoles;
    }

}
