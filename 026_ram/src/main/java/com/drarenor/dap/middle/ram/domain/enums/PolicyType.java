package com.drarenor.dap.middle.ram.domain.enums;

/**
 * Each constant's comment names the ApiPolicyCategory it belongs to. AllowList, Base and
 * AcrossTenant belong to ApiAccess; the rest belong to ApiAuth.
 */
public enum PolicyType {
    /**
     * ApiAccess
     * 允许访问列表
     */
    AllowList,

    /**
     * ApiAccess
     * 基础校验
     */
    Base,

    /**
     * ApiAccess
     * 跨租户访问
     */
    AcrossTenant,

    /**
     * ApiAuth
     * 功能权限
     */
    Function,

    /**
     * ApiAuth
     * 无组授权
     */
    NoAuthApp,

    /**
     * ApiAuth
     * 无组授权登陆用户
     */
    NoAuthUser
    ;
}
