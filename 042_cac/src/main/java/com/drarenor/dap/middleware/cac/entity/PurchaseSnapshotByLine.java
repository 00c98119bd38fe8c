package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Monthly authorization figures per product line.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase_snapshot_by_line")
public class PurchaseSnapshotByLine extends BaseEntity {

    private String month;
    private String productCode;
    private String productName;
    private int tenantCount;
    private int registerCount;
    private int total;
    /**
     * long here, but an int in PurchaseSnapshotByProduct.
     */
    private long authTotal;
}
