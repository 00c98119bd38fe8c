/*
 * Holds an app share and a service share percentage as plain strings, with no parsing, range check
 * or relation between them, so values pass through exactly as set.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

public class IsvInfo {

    private String appSharePercentage;

    private String serviceSharePercentage;

    public String getAppSharePercentage() {
        return appSharePercentage;
    }

    public void setAppSharePercentage(String appSharePercentage) {
        this.appSharePercentage = appSharePercentage;
    }

    public String getServiceSharePercentage() {
        return serviceSharePercentage;
    }

    public void setServiceSharePercentage(String serviceSharePercentage) {
        this.serviceSharePercentage = serviceSharePercentage;
    }
}
