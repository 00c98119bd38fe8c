package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An app a tenant authorized for single sign-on of the given type.
 */
@Getter
@Setter
@Entity
@Table(name = "auth_app")
public class AuthApp extends BaseEntity {

    /**
     * A primitive, so a tenant sid never set is stored as 0.
     */
    @Column(name = "tenant_sid")
    private long tenantSid;

    @Column(name = "sys_id", length = 100)
    private String sysId;

    @Column(length = 40)
    private String type;
}
