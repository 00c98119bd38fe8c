package com.drarenor.dap.middleware.iam.domain.authentication;

import com.drarenor.dap.middleware.iam.entity.TenantCertification;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant's real-name certification.
 */
@Data
@NoArgsConstructor
public class TenantCertificationVO {
    private String name;
    private String address;
    private String businessAccountingNo;
    private boolean passed;

    /**
     * Copies the four fields from the entity. A null certification throws NullPointerException.
     */
    public TenantCertificationVO(TenantCertification certification) {
        this.name = certification.getName();
        this.address = certification.getAddress();
        this.businessAccountingNo = certification.getBusinessAccountingNo();
        this.passed = certification.isPassed();
    }
}
