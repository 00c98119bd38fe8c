package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An authorized action (function) of a purchased module; nested actions point at their parent by id and uri.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase_action")
public class PurchaseAction extends BaseEntity {

    /**
     * Sid of the purchase module row that owns this action.
     */
    private Long purchaseModuleSid;
    private String id;
    private String name;
    /**
     * Holds the id of the parent action, as the class comment says; uri identifies the parent
     * alongside it.
     */
    private String parentId;
    @Column(length = 1000)
    private String uri;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
}
