/*
 * Holds eight counters summarising a tenant's applications and resource packs, with each group
 * split into a total and three states. It is a plain bean, and its int fields start at 0, so a
 * counter that is never set reads as zero rather than missing.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class TenantApplicationSummaryVO {

    /**
     * 应用总数
     */
    private int appTotalCount;

    /**
     * 应用生效中
     */
    private int appActivatedCount;

    /**
     * 应用即将过期
     */
    private int appWillExpireCount;

    /**
     * 应用已过期
     */
    private int appExpiredCount;

    /**
     * 资源包总数
     */
    private int resourceTotalCount;

    /**
     * 资源包生效中
     */
    private int resourceActivatedCount;

    /**
     * 资源包即将耗尽
     */
    private int resourceWillExhaustCount;

    /**
     * 资源包已耗尽
     */
    private int resourceExhaustedCount;

    /**
     * Nothing here ties the state counts to the total. For example, a total of 5 with 3 active, 1
     * about to expire and 2 expired is accepted as is, so whoever fills the counters must keep
     * them consistent.
     */
    public int getAppTotalCount() {
        return appTotalCount;
    }

    public void setAppTotalCount(int appTotalCount) {
        this.appTotalCount = appTotalCount;
    }

    public int getAppActivatedCount() {
        return appActivatedCount;
    }

    public void setAppActivatedCount(int appActivatedCount) {
        this.appActivatedCount = appActivatedCount;
    }

    public int getAppWillExpireCount() {
        return appWillExpireCount;
    }

    public void setAppWillExpireCount(int appWillExpireCount) {
        this.appWillExpireCount = appWillExpireCount;
    }

    public int getAppExpiredCount() {
        return appExpiredCount;
    }

    public void setAppExpiredCount(int appExpiredCount) {
        this.appExpiredCount = appExpiredCount;
    }

    /**
     * The resource counters follow the same pattern as the app ones, with near and actual
     * exhaustion in place of expiry.
     */
    public int getResourceTotalCount() {
        return resourceTotalCount;
    }

    public void setResourceTotalCount(int resourceTotalCount) {
        this.resourceTotalCount = resourceTotalCount;
    }

    public int getResourceActivatedCount() {
        return resourceActivatedCount;
    }

    public void setResourceActivatedCount(int resourceActivatedCount) {
        this.resourceActivatedCount = resourceActivatedCount;
    }

    public int getResourceWillExhaustCount() {
        return resourceWillExhaustCount;
    }

    public void setResourceWillExhaustCount(int resourceWillExhaustCount) {
        this.resourceWillExhaustCount = resourceWillExhaustCount;
    }

    public int getResourceExhaustedCount() {
        return resourceExhaustedCount;
    }

    public void setResourceExhaustedCount(int resourceExhaustedCount) {
        this.resourceExhaustedCount = resourceExhaustedCount;
    }
}
