/*
 * Carries a goods code, a usage alert switch and an alert threshold for updating alert settings.
 * valid() enforces which combinations of these are allowed.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import com.drarenor.dap.middleware.util.AssertUtils;

public class UpdateUsageAlertInfoRequest {
    /**
     * 商品代号
     */
    private String goodsCode;
    /**
     * 告警状态
     */
    private Boolean usageAlert;
    /**
     * 最低告警设定
     */
    private Integer alertThreshold;

    public void valid() {
        AssertUtils.paramHasText(this.goodsCode, "goodsCode");
        AssertUtils.paramNotNull(this.usageAlert, "usageAlert");
        // The threshold is required only when the alert is switched on, so a null alertThreshold
        // passes when usageAlert is false. usageAlert itself must be non-null, so a missing flag
        // fails before this branch is reached.
        if(Boolean.TRUE.equals(this.usageAlert)) {
        	AssertUtils.paramNotNull(this.alertThreshold, "alertThreshold");
        }
    }

		public String getGoodsCode() {
			return goodsCode;
		}

		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}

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
}
