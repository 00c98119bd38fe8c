package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

import java.util.List;

/**
 * Search of IAM users by ids, sids or tenant.
 */
@Data
public class UserConditionVO {
    /**
     * Three alternative keys: string ids, numeric sids, or one tenant.
     */
    private List<String> userIds;
    private List<Long> userSids;
    private String tenantId;
}
