package com.drarenor.dap.middleware.iam.domain.request;

import java.util.List;

import lombok.Data;

/**
 * One status applies to every listed sid; the status may be null.
 */
@Data
public class RoleUserModStatusRequest {
    private List<Long> sids;
    private Boolean status;
}
