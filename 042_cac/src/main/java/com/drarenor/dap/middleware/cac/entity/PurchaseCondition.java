package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A condition (key and value) of an authorized action.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase_condition")
public class PurchaseCondition extends BaseEntity {

    /**
     * Sid of the purchase action row this condition belongs to.
     */
    private Long purchaseActionSid;
    private String id;
    /**
     * Up to 1000 characters; the condition's key and value are kept in name.
     */
    @Column(length = 1000)
    private String name;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
}
