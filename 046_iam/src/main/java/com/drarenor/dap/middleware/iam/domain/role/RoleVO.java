package com.drarenor.dap.middleware.iam.domain.role;

import lombok.Data;

/**
 * catalogSid and sid are primitive and read 0 when unset; orgSid may be null.
 */
@Data
public class RoleVO {
    private String catalogId;
    private long catalogSid;
    private String hash;
    private String id;
    private String name;
    private Long orgSid;
    private String remark;
    private long sid;
}
