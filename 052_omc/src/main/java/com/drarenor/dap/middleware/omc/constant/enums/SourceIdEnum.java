/*
 * Names the sources through which an authorization arises; each source carries a display
 * description that getDesc returns.
 */
package com.drarenor.dap.middleware.omc.constant.enums;

public enum SourceIdEnum {

    /**
     * 订单
     */
    OrderPayment("订单支付"),

    /**
     * 授权码开通
     */
    AuthorizationCodeOpen("授权码开通"),


    /**
     * 复制测试租户
     */
    CopyTestTenant("复制测试租户"),

    /**
     * 应用管理
     */
    ApplicationManagement("应用管理"),

    /**
     * 多租户授权
     */
    MultiTenantAuthorization("多租户授权"),

    /**
     * 人工授权
     */
    ManualAuthorization("人工授权"),

    /**
     * 应用变更
     */
    ApplicationChanges("应用变更"),

    /**
     * 批量授权商品
     */
    GoodsBatchAuthorization("商品批量授权"),

    /**
     * SaaS出货授权
     */
    SaasShipmentAuthorization("SaaS出货授权"),

    /**
     * 测试租户授权
     */
    TestTenantAuthorization("测试租户授权"),

    /**
     * SaaS出货授权（废弃）
     */
    ObsoleteSaasShipmentAuthorization("SaaS出货授权-作废")
    ,

    /**
     * API
     */
    DirectAuthorization("API"),




    /**
     * The semicolon ends the constant list, and Java accepts the trailing comma before it.
     */
    ;

    /**
     * There is no numeric code, so a constant is identified by its name and the description is
     * display text only.
     */
    private final String desc;

    SourceIdEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
