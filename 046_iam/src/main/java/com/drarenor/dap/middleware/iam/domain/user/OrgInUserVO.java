package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * An org the user is in; roleSid and priority may be null.
 */
@Data
public class OrgInUserVO {
    private Long orgSid;
    private String orgId;
    private String orgName;
    private String orgUri;
    private Long roleSid;
    private Integer priority;
}
