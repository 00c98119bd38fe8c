package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The name of a record source (sourceId of a record).
 */
@Getter
@Setter
@Entity
@Table(name = "record_source")
public class RecordSource extends BaseEntity {

    /**
     * Matched by Record.sourceId.
     */
    private String id;
    private String name;
}
