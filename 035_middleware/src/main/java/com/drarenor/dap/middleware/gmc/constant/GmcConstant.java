package com.drarenor.dap.middleware.gmc.constant;

import java.util.Arrays;
import java.util.List;

public final class GmcConstant {

    private GmcConstant() {
    }

    /**
     * Locales that have their own texts; other locales fall back to en-US.
     */
    public static final List<String> DEFAULT_LANGUAGES = Arrays.asList("zh-CN", "zh-TW", "en-US");

    public static final boolean MAIN_PUSH = true;

    public static final boolean NOT_MAIN_PUSH = false;

    /**
     * Renewal mail cycle of goods that send no renewal mail.
     */
    public static final Integer NOTIFICATION_CYCLE_NO = 0;

    public static final Integer PAYMENT_TYPE_PERSON_PER_MONTH = 1;

    public static final Integer PAYMENT_TYPE_NOT_CONTROL = 3;

    /**
     * Business tax rate (%) in the TW area.
     */
    public static final Integer RATE_TW = 5;

    /**
     * Sale status of a goods, stored as its ordinal in goods.onsale.
     */
    public enum GoodsStatus {
        /**
         * Stored by ordinal: 0 UnShelve, 1 OnSale, 2 Audit. Reordering or inserting constants
         * changes what stored rows mean.
         */
        UnShelve, OnSale, Audit
    }
}
