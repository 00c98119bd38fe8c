package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * The functional permission policy of one target (user, role, org ...) on one app;
 * statement_value holds the encoded statements.
 */
@Getter
@Setter
@Entity
@Table(name = "policy", uniqueConstraints = @UniqueConstraint(name = "uk_policy_tenantsid_id", columnNames = {"TENANT_SID", "ID"}))
public class Policy extends BaseEntityWithPartition {

    // Unique per tenant. When buildId derives it, one target type and id on one app maps to one
    // policy row.
    @Column(name = "ID", nullable = false, length = 200)
    private String id;

    @Column(length = 200)
    private String name;

    @Column(name = "sys_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long sysSid;

    @Column(name = "target_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long targetSid;

    @Column(length = 40)
    private String type;

    @Column(name = "statement_value", columnDefinition = "LONGTEXT")
    private String statementValue;

    /**
     * Policy id of a target on an app, e.g. role_mis_ServiceCloud.
     */
    public static String buildId(String targetType, String targetId, String sysId) {
        // For example, "role", "mis" and "ServiceCloud" give "role_mis_ServiceCloud". A null part
        // becomes the text "null". The result must fit the 200-character ID column.
        return String.format("%s_%s_%s", targetType, targetId, sysId);
    }
}
