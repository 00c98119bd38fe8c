package com.drarenor.dap.middleware.iam.domain.sync;

import lombok.Data;

@Data
public class OrgSyncInfo {
    private String name;
    private String orgCode;
    /**
     * An org with its own code and its parent's code.
     */
    private String parentCode;
}
