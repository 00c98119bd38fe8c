package com.drarenor.dap.middleware.omc.domain;

/**
 * An app's answer to an initialization notice (the notice's OrderInfo and whether the app
 * initialized); OMC records it on the order or pre-order line.
 */
public class OrderInitUpdate {

    /**
     * Boxed here, so an answer without a sid reads as null. OrderInfo.sid is a primitive and reads
     * as 0 instead.
     */
    private Long sid;
    private OrderType type;
    private String tenantId;
    private String goodsCode;
    /**
     * Boxed: null when the answer omits it, and unboxing that null throws.
     */
    private Boolean success;
    private String message;

    /**
     * What the initialized goods were bought with.
     */
    public enum OrderType {
        API, ORDER, PRE_ORDER
    }

    /**
     * The notice data sent with an initialization notice; the app sends it back.
     */
    public static class OrderInfo {
        /**
         * Primitive long, so a missing sid deserializes to 0, not null.
         */
        private long sid;
        private OrderType type;
        private String tenantId;
        private String goodsCode;

        public long getSid() {
            return sid;
        }

        public void setSid(long sid) {
            this.sid = sid;
        }

        public OrderType getType() {
            return type;
        }

        public void setType(OrderType type) {
            this.type = type;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public OrderType getType() {
        return type;
    }

    public void setType(OrderType type) {
        this.type = type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
