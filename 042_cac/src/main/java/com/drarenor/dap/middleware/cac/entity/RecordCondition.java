package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A condition of a recorded action.
 */
@Getter
@Setter
@Entity
@Table(name = "record_condition")
public class RecordCondition extends BaseEntity {

    /**
     * Sid of the owning record action; primitive, so it is 0 when unset.
     */
    private long recordActionSid;
    private String id;
    @Column(length = 1000)
    private String name;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
}
