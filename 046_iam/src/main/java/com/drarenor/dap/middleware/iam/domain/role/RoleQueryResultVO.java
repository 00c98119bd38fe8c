package com.drarenor.dap.middleware.iam.domain.role;

import com.drarenor.dap.middleware.iam.domain.BaseVO;
import lombok.Data;

/**
 * A role with its catalog and an org; sid may be null.
 */
@Data
public class RoleQueryResultVO {
    private String catalogId;
    private String catalogName;
    private long catalogSid;
    private String id;
    private String name;
    private BaseVO org;
    private Long sid;
    private long tenantSid;
}
