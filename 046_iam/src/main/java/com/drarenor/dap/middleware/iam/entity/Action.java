package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A function (menu or operation) of a module. tenant_sid 0 marks an action shared by every tenant;
 * a non-zero tenant_sid is a tenant's own action. parent_sid 0 means a top-level action.
 */
@Getter
@Setter
@Entity
@Table(name = "action", uniqueConstraints = @UniqueConstraint(name = "uk_action_id_modulesid_tenantsid", columnNames = {"ID", "module_sid", "tenant_sid"}),
        indexes = @Index(name = "idx_action_modulesid", columnList = "module_sid"))
public class Action extends BaseEntity {

    // Unique only together with module_sid and tenant_sid, so ids may repeat across modules and
    // tenants.
    @Column(name = "ID", nullable = false, length = 100)
    private String id;

    @Column(nullable = false, length = 100)
    private String name;

    // Indexed on its own for lookups by module.
    @Column(name = "module_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long moduleSid;

    @Column(name = "parent_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long parentSid;

    @Column(name = "tenant_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long tenantSid;

    private String uri;

    @Column(length = 512)
    private String remarks;

    @Column(name = "model_id", length = 100)
    private String modelId;

    @Column(length = 40)
    private String type;

    @Column(length = 500)
    private String path;

    // A null here is inserted as null; the column default 0 applies only to inserts that omit the
    // column.
    @Column(name = "regardless_auth", columnDefinition = "bit(1) DEFAULT 0")
    private Boolean regardlessAuth;

    @Column(name = "back_uri", length = 200)
    private String backUri;
}
