package com.drarenor.dap.middleware.iam.domain.org;

import java.util.List;

import lombok.Data;

/**
 * Selects the orgs to list by their sids.
 */
@Data
public class OrgListRequest {
    private List<Long> sids;
}
