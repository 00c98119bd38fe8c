/*
 * Holds two lists of app IDs: those to remove from a user and those to add. Both start as empty
 * ArrayLists, so a new object describes no change, but the setters may replace either list with
 * null.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.ArrayList;
import java.util.List;

public class UserBatchUpdateAuthorizationInfoVO {
    /**
     * 从当前用户中删除的授权，存appId
     */
    private List<String> deleteAppIds = new ArrayList<>();

    /**
     * 新增到当前用户中的授权，存appId
     */
    private List<String> addAppIds = new ArrayList<>();

    public List<String> getDeleteAppIds() {
        return deleteAppIds;
    }

    public void setDeleteAppIds(List<String> deleteAppIds) {
        this.deleteAppIds = deleteAppIds;
    }

    public List<String> getAddAppIds() {
        return addAppIds;
    }

    public void setAddAppIds(List<String> addAppIds) {
        this.addAppIds = addAppIds;
    }
}
