package com.drarenor.dap.middleware.iam.domain.request;

import lombok.Data;

/**
 * Same shape as the condition request: a user id and a resource id.
 */
@Data
public class UserDataPlusRequest {
    private String resourceId;
    private String userId;
}
