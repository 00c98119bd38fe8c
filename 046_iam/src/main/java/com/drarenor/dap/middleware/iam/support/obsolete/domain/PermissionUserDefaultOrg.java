package com.drarenor.dap.middleware.iam.support.obsolete.domain;

import lombok.Data;

@Data
public class PermissionUserDefaultOrg {
    /**
     * Both fields are null until set; no defaults are applied.
     */
    private String orgTypeUri;
    private String uri;
}
