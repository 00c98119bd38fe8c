/*
 * Reports the outcome of merging tenant authorization data: whether the merge worked, whether
 * later steps should run, and the user ids involved.
 */
package com.drarenor.dap.middleware.iam.domain.sync;

import java.util.List;

public class SaveTenantAuthSyncDTO {

    /**
     * 是否成功整合授权数据到授权表
     */
    private boolean success;

    /**
     * 是否需要继续后续处理
     */
    private boolean proceed;

    /**
     * 用户id列表
     */
    private List<String> userIdList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isProceed() {
        return proceed;
    }

    public void setProceed(boolean proceed) {
        this.proceed = proceed;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    /**
     * Sets success, always clears proceed and returns this, so a caller can stop in one statement,
     * e.g. return result.returnResult(false); userIdList keeps whatever it already held.
     */
    public SaveTenantAuthSyncDTO returnResult(boolean success) {
        this.success = success;
        this.proceed = false;
        return this;
    }
}
