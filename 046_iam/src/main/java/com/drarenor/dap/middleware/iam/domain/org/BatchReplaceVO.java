/*
 * Request to replace one sid with another for a set of users, with Bean Validation requiring a
 * non-empty user list and both sids.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class BatchReplaceVO {

    @NotEmpty
    private List<Long> userSids;

    @NotNull
    private Long newSid;

    @NotNull
    private Long oldSid;

    public List<Long> getUserSids() {
        return userSids;
    }

    public void setUserSids(List<Long> userSids) {
        this.userSids = userSids;
    }

    public Long getNewSid() {
        return newSid;
    }

    public void setNewSid(Long newSid) {
        this.newSid = newSid;
    }

    @NotNull
    public Long getOldSid() {
        return oldSid;
    }

    public void setOldSid(@NotNull Long oldSid) {
        this.oldSid = oldSid;
    }
}
