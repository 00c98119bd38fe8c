package com.drarenor.dap.middleware.iam.domain.policy.request;

import lombok.Data;

/**
 * The user to attach to an app, by id and primitive sid.
 */
@Data
public class AttachUserAppRequest {
    private String id;
    private long sid;
}
