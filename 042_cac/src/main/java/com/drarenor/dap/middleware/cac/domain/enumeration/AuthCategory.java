/*
 * Authorization categories, including accessory platform accounts and resource authorization.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum AuthCategory {
    Ordinary, OverlayTenancyPeriod, Dealer, BossManualAuthorization, PlatformAuto, Accessory,
    /**
     * 附加比例账号
     */
    AccessoryPlatform,

    RESOURCE
}
