/*
 * Mutable holder pairing an app id with a strategy code; both fields start null and change only
 * through the setters.
 */
package com.drarenor.dap.middleware.cac.domain;

public class AddBundleChildVO {
    private String    appId;
    private String    strategyCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }
}
