package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One login record: user, tenant, app, status and time.
 */
@Getter
@Setter
@Entity
@Table(name = "loginhistory")
public class LoginHistory extends BaseEntity {

    /**
     * Plain ids, not sids, and no relations are mapped.
     */
    @Column(name = "user_id", length = 100)
    private String userId;

    @Column(name = "tenant_id", length = 100)
    private String tenantId;

    @Column(name = "app_id", length = 100)
    private String appId;

    @Column(length = 40)
    private String status;

    @Column(length = 200)
    private String gclid;

    @Column(name = "history_time")
    private LocalDateTime historyTime;
}
