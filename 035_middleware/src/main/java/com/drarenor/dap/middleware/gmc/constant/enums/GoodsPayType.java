package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Pay types of pack goods; BNPL is book now, pay later.
 */
public enum GoodsPayType {
    /**
     * Codes are fixed in the constructor, so reordering the constants does not change them.
     */
    PREPAID(0), BNPL(1);

    private final int code;

    GoodsPayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
