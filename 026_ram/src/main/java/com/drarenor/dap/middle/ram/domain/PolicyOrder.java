/*
 * Gives each policy kind a fixed integer priority. Service policies sit in the 30s, API policies
 * in the 50s and subscription policies in the 60s. Each sub-policy is numbered one above its
 * parent.
 */
package com.drarenor.dap.middle.ram.domain;

/**
 * 策略优先级
 */
public enum PolicyOrder {

    /**
     * 服务策略
     */
    SRV(30),
    /**
     * 服务策略_基础_用户授权
     */
    SRV_USER_NONE(31),
    /**
     * 服务策略_访问控制
     */
    SRV_USER_FUNCTION(32),
    /**
     * 服务策略_跨租户访问
     */
    SRV_TENANT_TRUST(33),
    /**
     * 服务策略_授权校验
     */
    SRV_TENANT_AUTH(34),

    /**
     * API策略
     */
    API(50),
    /**
     * API策略_准入
     */
    API_ACCESS(51),
    /**
     * API策略_API访问控制
     */
    API_AUTH_BASE(52),
    /**
     * API策略_API访问控制
     */
    API_AUTH_SIGN(53),

    /**
     * API策略_订阅权限
     */
    API_SUB(60),
    /**
     * API策略_订阅权限
     */
    API_SUB_SIGN(61),
    /**
     * API策略_订阅权限
     */
    API_SUB_AUTH(62),
    ;

    private final int order;

    PolicyOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the number fixed at declaration; for example, API_AUTH_SIGN gives 53.
     */
    public int order() {
        return order;
    }
}
