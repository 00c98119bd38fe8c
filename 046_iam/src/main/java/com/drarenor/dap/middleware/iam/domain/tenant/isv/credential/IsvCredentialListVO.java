package com.drarenor.dap.middleware.iam.domain.tenant.isv.credential;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A credential as listed, with the id and name of its system.
 */
@Data
public class IsvCredentialListVO {
    private long sid;
    private String sysId;
    private String sysName;
    private LocalDateTime verifyDate;
    private String id;
    private String description;
    private Boolean disabled;
}
