/*
 * Names two operation unit targets: policy and user role.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

public enum OperationUnitTargetEnum {
    POLICY,
    USER_ROLE;
}
