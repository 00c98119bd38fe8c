package com.drarenor.dap.middleware.omc.constant.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Checks below compare case-insensitively, so "app" and "APP" both match.
 */
public enum GoodsCategoryEnum {
    APP,
    SERVICE,
    COURSE,
    PACKAGE,
    PLATFORM,
    DEVICE,
    BUNDLE,
    API,
    RESOURCE,
    PACK;

    /**
     * Only APP and PLATFORM need init; a null categoryId returns false.
     */
    public static boolean needInit(String categoryId) {
        return (APP.name().equalsIgnoreCase(categoryId) || PLATFORM.name().equalsIgnoreCase(categoryId));
    }

    /**
     * Counts PLATFORM, BUNDLE, API and RESOURCE as apps too, but not DEVICE, SERVICE, COURSE,
     * PACKAGE or PACK.
     */
    public static boolean isApp(String categoryId) {
        return APP.name().equalsIgnoreCase(categoryId)
                || PLATFORM.name().equalsIgnoreCase(categoryId)
                || BUNDLE.name().equalsIgnoreCase(categoryId)
                || API.name().equalsIgnoreCase(categoryId)
                || RESOURCE.name().equalsIgnoreCase(categoryId);
    }

    /**
     * Names are lowercased, so compare against this list in lowercase; SERVICE, COURSE and PACKAGE
     * are left out.
     */
    public static List<String> mainStrategies() {
        return Arrays.asList(APP.name().toLowerCase(), PLATFORM.name().toLowerCase(), DEVICE.name().toLowerCase(), API.name().toLowerCase(), BUNDLE.name().toLowerCase(), PACK.name().toLowerCase(), RESOURCE.name().toLowerCase());
    }

    public static boolean isService(String categoryId) {
        return SERVICE.name().equalsIgnoreCase(categoryId);
    }

    public static boolean isDevice(String categoryId){
        return DEVICE.name().equalsIgnoreCase(categoryId);
    }

    /**
     * 计算 箱套过期时间时 只考虑 App/Device 的过期时间，不考虑 服务/模块过期时间
     */
    public static boolean includeInCalculationOfPackExpireTime(String categoryId) {
        return GoodsCategoryEnum.APP.name().equalsIgnoreCase(categoryId)
                || GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(categoryId);
    }

    /**
     * App goods sold by count or without control of the count; their authorization never expires.
     */
    public static boolean isAppCountOrNoControl(String categoryId, Integer paymentType) {
        return APP.name().equalsIgnoreCase(categoryId)
                && (Integer.valueOf(GoodsPaymentEnum.Count.ordinal()).equals(paymentType)
                || Integer.valueOf(GoodsPaymentEnum.NoControl.ordinal()).equals(paymentType));
    }
}
