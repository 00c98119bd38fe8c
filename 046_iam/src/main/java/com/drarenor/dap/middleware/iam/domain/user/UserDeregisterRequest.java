/*
 * Request body for deregistering a user. The Bean Validation @NotBlank rejects a null, empty or
 * whitespace-only userId or remark, but only when a validator runs on the object. The getters and
 * setter parameters repeat the constraints on the fields.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import javax.validation.constraints.NotBlank;

public class UserDeregisterRequest {
    @NotBlank(message = "userId is required!")
    private String userId;
    @NotBlank(message = "remark is required!")
    private String remark;

    @NotBlank(message = "remark is required!")
    public String getRemark() {
        return remark;
    }

    public void setRemark(@NotBlank(message = "remark is required!") String remark) {
        this.remark = remark;
    }

    @NotBlank(message = "userId is required!")
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NotBlank(message = "userId is required!") String userId) {
        this.userId = userId;
    }
}
