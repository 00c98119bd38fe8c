/*
 * Enumerates the channels an authorization record can come from. Each constant has an id equal to
 * its own name and a Chinese label. The get factory turns a caller-supplied string into a
 * constant, filling in a default for blank input and rejecting unknown names.
 */
package com.drarenor.dap.middleware.iam.domain;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;

import org.springframework.util.StringUtils;

public enum CacRecordSourceEnum {

    OrderPayment("OrderPayment", "订单支付"),

    AuthorizationCodeOpen("AuthorizationCodeOpen", "授权码开通"),

    CopyTestTenant("CopyTestTenant", "复制测试租户"),

    ApplicationManagement("ApplicationManagement", "应用管理"),

    MultiTenantAuthorization("MultiTenantAuthorization", "多租户授权"),

    ManualAuthorization("ManualAuthorization", "人工授权"),

    GoodsBatchAuthorization("GoodsBatchAuthorization", "商品批量授权"),

    SaasShipmentAuthorization("SaasShipmentAuthorization", "SaaS出货授权"),

    TestTenantAuthorization("TestTenantAuthorization", "测试租户授权"),

    ObsoleteSaasShipmentAuthorization("ObsoleteSaasShipmentAuthorization", "SaaS出货授权-作废"),

    IsvPlatformAuthorization("IsvPlatformAuthorization", "isv工作台授权"),

    DirectAuthorization("DirectAuthorization", "API");

    private final String id;
    private final String name;

    CacRecordSourceEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Blank input (null or "") defaults to DirectAuthorization. Otherwise the string must equal a
     * constant name exactly, case included. "ManualAuthorization" resolves, while
     * "manualAuthorization" or a label such as 人工授权 makes valueOf throw, and that is rethrown as a
     * BusinessException with PARAM_ERROR.
     */
    public static CacRecordSourceEnum get(String name) {
        if (StringUtils.isEmpty(name))
            return DirectAuthorization;
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
