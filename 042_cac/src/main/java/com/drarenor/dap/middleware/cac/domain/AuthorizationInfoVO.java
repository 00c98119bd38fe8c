package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.Customer;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A tenant with its authorizations.
 */
@Data
@NoArgsConstructor
public class AuthorizationInfoVO {
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String moduleId;
    private LocalDateTime expiredDateTime;
    private Boolean test;
    private List<AuthorizationVO> authorizations = new ArrayList<>();

    /**
     * A null customer leaves tenant id, name and test flag null. The given list replaces the
     * default empty one, so passing null leaves authorizations null.
     */
    public AuthorizationInfoVO(Customer customer, List<AuthorizationVO> authorizations) {
        if (customer != null) {
            this.tenantId = customer.getId();
            this.tenantName = customer.getName();
            this.test = customer.getTestTenant();
        }
        this.authorizations = authorizations;
    }
}
