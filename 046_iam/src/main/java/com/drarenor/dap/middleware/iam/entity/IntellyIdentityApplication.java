package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's real-name identity application (id document images and number).
 */
@Getter
@Setter
@Entity
@Table(name = "intelly_identity_application")
public class IntellyIdentityApplication extends BaseEntity {

    @Column(name = "user_sid")
    private long userSid;

    @Column(length = 100)
    private String name;

    @Column(name = "id_type", length = 40)
    private String idType;

    @Column(name = "id_code", length = 100)
    private String idCode;

    /**
     * Up to 500 characters each, so these hold references to images, not image data.
     */
    @Column(name = "id_front", length = 500)
    private String idFront;

    @Column(name = "id_back", length = 500)
    private String idBack;

    @Column(columnDefinition = "INT(2) DEFAULT 0")
    private int status;

    /**
     * Boolean: inserted as null when unset, so the column default 0 is not used.
     */
    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private Boolean notified;

    @Column(length = 500)
    private String remark;
}
