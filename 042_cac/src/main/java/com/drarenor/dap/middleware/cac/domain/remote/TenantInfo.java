package com.drarenor.dap.middleware.cac.domain.remote;

import com.fasterxml.jackson.annotation.JsonAlias;
import lombok.Data;

/**
 * A tenant as IAM describes it, with its user count.
 */
@Data
public class TenantInfo {
    private String id;
    private String name;
    private String contacts;
    private String email;
    private String telephone;
    private Boolean testTenant;
    /**
     * Reads either JSON "count" or "userCount"; being primitive, a missing value becomes 0.
     */
    @JsonAlias("userCount")
    private int count;
}
