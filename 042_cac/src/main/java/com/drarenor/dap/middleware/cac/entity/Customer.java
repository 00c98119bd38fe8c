package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A tenant that holds authorizations; keyed by its tenant id.
 */
@Getter
@Setter
@Entity
@Table(name = "customer")
public class Customer extends BaseEntity {

    /**
     * The tenant id: never null in the column and at most 100 characters, the same length as
     * Purchase.customerId.
     */
    @Column(nullable = false, length = 100)
    private String id;
    private String name;
    private Boolean testTenant;
    private String createUserId;
    private LocalDateTime createDateTime;

    public Customer() {
    }

    /**
     * Sets only id and name; testTenant and the creation fields stay null until set.
     */
    public Customer(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
