package com.drarenor.dap.middleware.gmc.constant.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Goods categories; goods.categoryid holds the lower-case name.
 */
public enum GoodsCategoryEnum {
    APP, SERVICE, COURSE, PACKAGE, PLATFORM, DEVICE, BUNDLE, API, APIQUOTA, RESOURCE, PACK;

    public String id() {
        return name().toLowerCase();
    }

    /**
     * Categories that are authorized like apps and get expiry reminders.
     */
    public static List<String> apps() {
        return Arrays.asList(APP.id(), PLATFORM.id(), BUNDLE.id());
    }

    public static boolean isApp(String categoryId) {
        return apps().contains(categoryId == null ? null : categoryId.toLowerCase());
    }

    /**
     * Categories whose contract tenants pay the promotion price.
     */
    public static boolean isPromotionPrice(String categoryId) {
        return APP.id().equalsIgnoreCase(categoryId) || PLATFORM.id().equalsIgnoreCase(categoryId);
    }
}
