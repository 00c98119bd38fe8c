package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * Several users, by sid, for one org.
 */
@Data
public class BatchUserInOrgVO {
    private Long orgSid;
    private List<Long> userSids;
}
