package com.drarenor.dap.middleware.iam.domain.dataplus;

import lombok.Data;

/**
 * conditionValue is plain text; unlike ResourceConditionVO this holds no condition list.
 */
@Data
public class ResourcePermission {
    private String conditionValue;
    private String resourceId;
    private String resourceType;
}
