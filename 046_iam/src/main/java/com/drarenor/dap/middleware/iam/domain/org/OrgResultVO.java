package com.drarenor.dap.middleware.iam.domain.org;

import lombok.Data;

@Data
public class OrgResultVO {
    private String label;
    private String name;
    /**
     * parentSid is primitive and reads 0 when unset, while sid may stay null.
     */
    private long parentSid;
    private Long sid;
    private String typeName;
    private String typeUri;
}
