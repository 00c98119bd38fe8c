package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Monthly snapshot of one authorization: seats bought (total) and the registered users.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase_snapshot")
public class PurchaseSnapshot extends BaseEntity {

    private String month;
    private String purchaseId;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String productCode;
    private String productName;
    /**
     * Primitive ints read 0 until set.
     */
    private int total;
    private int registerCount;
    @Transient
    private TenantInfo tenantInfo;

    /**
     * tenantInfo itself is transient, so its name and count are copied into the stored columns
     * here. A null argument throws NullPointerException.
     */
    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
        this.tenantName = tenantInfo.getName();
        this.registerCount = tenantInfo.getCount();
    }
}
