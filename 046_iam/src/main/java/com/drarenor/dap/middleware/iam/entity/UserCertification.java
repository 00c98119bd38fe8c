package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The real-name (e-sign) certification of a user.
 */
@Getter
@Setter
@Entity
@Table(name = "usercertification")
public class UserCertification extends BaseEntity {

    /**
     * A plain sid column with no mapped association to user.
     */
    @Column(name = "user_sid")
    private long userSid;

    @Column(length = 100)
    private String name;

    @Column(name = "account_id", length = 100)
    private String accountId;

    @Column(name = "service_id", length = 100)
    private String serviceId;

    @Column(length = 100)
    private String email;

    @Column(length = 40)
    private String mobile;

    @Column(length = 200)
    private String address;

    /**
     * Defaults to false, so a new certification counts as not passed until this is set.
     */
    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean passed;
}
