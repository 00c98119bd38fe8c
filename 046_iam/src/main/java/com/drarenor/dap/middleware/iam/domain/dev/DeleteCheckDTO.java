package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevSys;

import java.util.List;

import lombok.Data;

/**
 * A developer app with a list of tenant ids for its delete check.
 */
@Data
public class DeleteCheckDTO {
    private DevSys devSys;
    private List<String> tenantIds;
}
