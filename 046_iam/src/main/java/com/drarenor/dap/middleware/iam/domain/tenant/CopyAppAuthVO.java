package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.ArrayList;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import lombok.NoArgsConstructor;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@NoArgsConstructor
public class CopyAppAuthVO {
    private String appId;
    private List<String> appIds;
    /**
     * Starts as an empty list under either constructor, so callers can add to it directly.
     */
    private List<TenantApplicationVO> authorizations = new ArrayList<>();
    private String comeFrom;
    private String customerId;
    private List<SubTenantVO> customers;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String potentialCustomerId;
    private String sourceAppId;
    private String sourceCode;
    private String sourceId;
    private String sourceTenantId;
    private String strategyCode;
    private String tenantId;
    private List<String> tenantIds;
    private int type;
    private Integer userNumber;

    /**
     * Takes only the tenant's id and its customer ids, and the tenant must be non-null. Other
     * fields keep their defaults, with type at 0.
     */
    public CopyAppAuthVO(Tenant tenant) {
        this.tenantId = tenant.getId();
        this.customerId = tenant.getCustomerId();
        this.potentialCustomerId = tenant.getPotentialCustomerId();
        this.authorizations = new ArrayList<>();
    }
}
