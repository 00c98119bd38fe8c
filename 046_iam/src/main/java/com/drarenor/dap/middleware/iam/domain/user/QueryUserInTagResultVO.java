package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A user's org tag with the role the tag gives and its priority.
 */
@Data
public class QueryUserInTagResultVO {
    private long sid;
    private long userSid;
    private long tagSid;
    private String tagId;
    private String catalogId;
    /**
     * roleSid and priority are boxed and may be null, unlike tagSid.
     */
    private Long roleSid;
    private String roleId;
    private String roleName;
    private Integer priority;
    private String hash;
}
