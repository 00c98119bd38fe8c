package com.drarenor.dap.middleware.omc.constant;

import java.time.LocalDateTime;

public final class OmcConstant {

    /**
     * The expiry of authorizations that never expire.
     */
    public static final LocalDateTime MAX_DATE_TIME = LocalDateTime.of(9999, 12, 31, 23, 59, 59);

    private OmcConstant() {
    }

    /**
     * Sale states of goods (GMC's goods.on_sale): 0 off the shelf, 1 on sale, 2 in audit.
     */
    public enum GoodsStatus {
        /**
         * The values are compared against stored on_sale numbers, so they must not change.
         */
        UnShelve(0), OnSale(1), Audit(2);

        private final Integer value;

        GoodsStatus(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
