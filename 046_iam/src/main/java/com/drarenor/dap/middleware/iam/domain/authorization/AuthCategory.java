package com.drarenor.dap.middleware.iam.domain.authorization;

/**
 * 授权类别
 */
public enum AuthCategory {
    /**
     * 普通
     */
    Ordinary,
    /**
     * 选占用租期
     */
    OverlayTenancyPeriod,
    /**
     * 代理商
     */
    Dealer,
    /**
     * 老板手动授权
     */
    BossManualAuthorization,
    /**
     * 平台自动授权
     */
    PlatformAuto,

}
