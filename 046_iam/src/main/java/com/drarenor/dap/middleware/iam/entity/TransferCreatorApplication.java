package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An application to hand the creator (owner) role of a tenant to another user.
 */
@Getter
@Setter
@Entity
@Table(name = "transfer_creator_application")
public class TransferCreatorApplication extends BaseEntity {

    @Column(name = "tenant_sid")
    private long tenantSid;

    @Column(name = "apply_code", length = 40)
    private String applyCode;

    @Column(name = "user_id", length = 100)
    private String userId;

    @Column(name = "transfer_to", length = 100)
    private String transferTo;

    @Column(length = 100)
    private String email;

    @Column(length = 40)
    private String telephone;

    /**
     * A primitive int that is never null. A new object starts at 0, the same as the column
     * default.
     */
    @Column(columnDefinition = "INT(2) DEFAULT 0")
    private int status;

    @Column(name = "reject_reason", length = 500)
    private String rejectReason;
}
