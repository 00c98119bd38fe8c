package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An API (method and path) an app declares, with whether it may be called anonymously.
 */
@Getter
@Setter
@Entity
@Table(name = "service_metadata_api")
public class ServiceMetadataApi extends BaseEntity {

    @Column(length = 100)
    private String app;

    @Column(length = 20)
    private String method;

    @Column(length = 500)
    private String path;

    @Column(name = "display_name", length = 200)
    private String displayName;

    @Column(name = "table_name", length = 100)
    private String tableName;

    /**
     * A Boolean object, so it can be null in Java. A null value is written as NULL, not the column
     * default 0, unless the insert leaves the column out.
     */
    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private Boolean anonymous;

    @Column(length = 500)
    private String remark;
}
