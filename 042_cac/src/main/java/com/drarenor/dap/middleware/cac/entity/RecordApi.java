package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An API of a recorded module.
 */
@Getter
@Setter
@Entity
@Table(name = "record_api")
public class RecordApi extends BaseEntity {

    /**
     * Sid of the owning record module; primitive, so it is 0 when unset.
     */
    private long recordModuleSid;
    private String displayName;
    private String method;
    @Column(length = 1000)
    private String path;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
}
