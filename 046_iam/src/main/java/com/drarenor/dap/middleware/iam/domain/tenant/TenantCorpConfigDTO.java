/*
 * Pairs a corporation id with an appConfig flag that may be null as well as true or false.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class TenantCorpConfigDTO {

    private String corpId;
    private Boolean appConfig;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public Boolean getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(Boolean appConfig) {
        this.appConfig = appConfig;
    }

}
