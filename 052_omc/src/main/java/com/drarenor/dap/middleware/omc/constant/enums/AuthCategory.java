/*
 * Lists the kinds of authorization; AccessoryPlatform remains only as a deprecated constant.
 */
package com.drarenor.dap.middleware.omc.constant.enums;

public enum AuthCategory {
    Ordinary,
    OverlayTenancyPeriod,
    Dealer,
    BossManualAuthorization,
    PlatformAuto,
    Accessory,
    @Deprecated
    AccessoryPlatform
}
