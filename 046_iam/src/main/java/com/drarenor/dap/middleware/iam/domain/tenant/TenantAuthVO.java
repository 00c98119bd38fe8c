package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An app authorization of a tenant in a deploy area.
 */
@Data
@NoArgsConstructor
public class TenantAuthVO {
    private String tenantId;
    private String tenantName;
    private String area;
    private String goodsCode;
    private String productCode;
    private String productName;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;

    /**
     * goodsCode takes the authorization's code, while productCode and productName are not set
     * here. The area is taken as passed in, not from the tenant.
     */
    public TenantAuthVO(AuthorizationVO auth, TenantVO tenant, String area) {
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
        this.area = area;
        this.goodsCode = auth.getCode();
        this.effectiveTime = auth.getEffectiveTime();
        this.expiredTime = auth.getExpiredTime();
    }
}
