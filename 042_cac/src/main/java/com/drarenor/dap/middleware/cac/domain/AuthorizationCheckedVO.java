package com.drarenor.dap.middleware.cac.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Answer of an authorization check; when refused, noAuthType names the reason (NoAuthType).
 */
@Data
@NoArgsConstructor
public class AuthorizationCheckedVO {
    /**
     * Serialized as "success", so JSON readers see that name, not authorized.
     */
    @JsonProperty("success")
    private boolean authorized;
    private String noAuthType;
    private LocalDateTime expiredDateTime;
    private String tenantId;
    private List<String> tenantIds;
    private List<String> platformIds;

    public AuthorizationCheckedVO(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Refusal constructors leave authorized false, the primitive default.
     */
    public AuthorizationCheckedVO(String noAuthType) {
        this.noAuthType = noAuthType;
    }

    public AuthorizationCheckedVO(String noAuthType, String tenantId) {
        this.noAuthType = noAuthType;
        this.tenantId = tenantId;
    }

    public AuthorizationCheckedVO(boolean authorized, LocalDateTime expiredDateTime, String tenantId, List<String> tenantIds) {
        this.authorized = authorized;
        this.expiredDateTime = expiredDateTime;
        this.tenantId = tenantId;
        this.tenantIds = tenantIds;
    }
}
