package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A data policy of an app within a tenant, attached to a target (user, role, org ...).
 */
@Getter
@Setter
@Entity
@Table(name = "datapolicy", uniqueConstraints = @UniqueConstraint(name = "uk_datapolicy_tenantsid_id", columnNames = {"TENANT_SID", "ID"}))
public class DataPolicy extends BaseEntityWithIdAndTenant {

    @Column(length = 200)
    private String name;

    @Column(name = "sys_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long sysSid;

    // target_sid defaults to 0; type tells what kind of target it names.
    @Column(name = "target_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long targetSid;

    @Column(length = 40)
    private String type;

    // effective_time and expired_time may be null; this entity does not check their order.
    @Column(name = "effective_time")
    private LocalDateTime effectiveTime;

    @Column(name = "expired_time")
    private LocalDateTime expiredTime;
}
