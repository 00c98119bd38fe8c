package com.drarenor.dap.middleware.iam.domain.invite;

import lombok.Data;

/**
 * A page of a tenant's invitation links, or the link (sid) a user disables or accepts.
 */
@Data
public class InviteUserLinkPageVO {
    private long sid;
    private long tenantSid;
    private Long userSid;
    /**
     * The first page of ten links, unless the request sets otherwise.
     */
    private int pageNum = 1;
    private int pageSize = 10;
}
