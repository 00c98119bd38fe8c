package com.drarenor.dap.middleware.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * A {@link BaseEntity} with a business id.
 */
@MappedSuperclass
public abstract class BaseEntityWithId extends BaseEntity {

    /**
     * Free text up to 100 characters and nullable, separate from the sid key.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(100) NULL COMMENT 'ID'")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
