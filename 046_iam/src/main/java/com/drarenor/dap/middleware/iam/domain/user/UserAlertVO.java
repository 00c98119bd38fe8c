/*
 * Holds one alert setting keyed by a goods code: whether usage alerts are on and a numeric
 * threshold. All three fields are boxed, so each one reads as null until it is set.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class UserAlertVO {
    private String goodsCode;

    private Integer alertThreshold;

    private Boolean usageAlert;

    public Boolean getUsageAlert() {
        return usageAlert;
    }

    public void setUsageAlert(Boolean usageAlert) {
        this.usageAlert = usageAlert;
    }

    public Integer getAlertThreshold() {
        return alertThreshold;
    }

    public void setAlertThreshold(Integer alertThreshold) {
        this.alertThreshold = alertThreshold;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
}
