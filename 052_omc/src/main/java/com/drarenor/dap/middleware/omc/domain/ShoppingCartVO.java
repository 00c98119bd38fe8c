/*
 * Holds three primitive long ids that link a user, a strategy and a goods item for a shopping-cart
 * entry. Because they are primitives, unset ids read as 0, not null.
 */
package com.drarenor.dap.middleware.omc.domain;

public class ShoppingCartVO {
    private long userSid;
    private long strategySid;
    private long goodsSid;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(long strategySid) {
        this.strategySid = strategySid;
    }

    public long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(long goodsSid) {
        this.goodsSid = goodsSid;
    }
}
