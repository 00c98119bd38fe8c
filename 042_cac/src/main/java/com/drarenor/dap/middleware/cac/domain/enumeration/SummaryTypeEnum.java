/*
 * Summary groupings: by application or by tenant.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum SummaryTypeEnum {
    APP,//按照应用汇总
    TENANT//按照租户汇总
}
