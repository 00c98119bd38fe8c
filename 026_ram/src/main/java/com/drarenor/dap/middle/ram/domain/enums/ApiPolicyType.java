package com.drarenor.dap.middle.ram.domain.enums;

/**
 * Types of the API policies.
 */
public enum ApiPolicyType {

    /**
     * ApiAccess: routes a system may not call
     */
    ApiAccessDeny,

    /**
     * ApiAuth: routes the tenant must be granted
     */
    ApiAuthBase,

    /**
     * ApiAuth: routes the tenant must be granted and the developer must sign
     */
    ApiAuthSign
}
