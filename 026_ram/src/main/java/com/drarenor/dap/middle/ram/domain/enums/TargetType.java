/*
 * Kinds of grant target: user, tenant, service and tenant-specific service.
 */
package com.drarenor.dap.middle.ram.domain.enums;

public enum TargetType {

    /**
     * 用户
     */
    User,
    /**
     * 租户
     */
    Tenant,
    /**
     * 服务
     */
    Sys,
    /**
     * 租户定制服务
     */
    TenantSys,
}
