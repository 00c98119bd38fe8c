package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A deregistered user, with the user's data as JSON at deregistration.
 */
@Getter
@Setter
@Entity
@Table(name = "user_deregister_record")
public class UserDeregisterRecord extends BaseEntity {

    /**
     * user_sid and user_id are plain columns with no association, so the record can be read
     * without loading the user row.
     */
    @Column(name = "user_sid")
    private long userSid;

    @Column(name = "user_id", length = 100)
    private String userId;

    @Column(name = "user_data", columnDefinition = "LONGTEXT")
    private String userData;

    @Column(name = "operator_id", length = 100)
    private String operatorId;

    @Column(name = "operate_date")
    private LocalDateTime operateDate;

    @Column(length = 500)
    private String remark;
}
