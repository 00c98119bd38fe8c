/*
 * Carries user sids, user ids and a byId flag for a user query; byId is a primitive boolean, so it
 * is false unless set.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

public class EMCQueryDTO {

    private List<Long> userSids;
    private List<String> userIds;
    private boolean byId;

    public List<Long> getUserSids() {
        return userSids;
    }

    public void setUserSids(List<Long> userSids) {
        this.userSids = userSids;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isById() {
        return byId;
    }

    public void setById(boolean byId) {
        this.byId = byId;
    }
}
