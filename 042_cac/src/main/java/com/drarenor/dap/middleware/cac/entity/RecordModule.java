package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A module of an authorization record.
 */
@Getter
@Setter
@Entity
@Table(name = "record_module")
public class RecordModule extends BaseEntity {

    /**
     * Sid of the owning record; primitive, so it is 0 when unset.
     */
    private long recordSid;
    private String id;
    private String name;
    private int useCount;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
}
