package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * Links a data policy to a role; each pair appears at most once.
 */
@Getter
@Setter
@Entity
@Table(name = "datapolicyonrole", uniqueConstraints = @UniqueConstraint(name = "uk_datapolicyonrole_rolesid_policysid", columnNames = {"ROLE_SID", "POLICY_SID"}))
public class DataPolicyOnRole extends BaseEntity {

    // Both sids are primitives, so they are never null, and 0 would be accepted.
    @Column(name = "ROLE_SID", nullable = false)
    private long roleSid;

    @Column(name = "POLICY_SID", nullable = false)
    private long policySid;
}
