package com.drarenor.dap.middleware.iam.domain.policy.request;

import lombok.Data;

/**
 * Orgs are given by sid and uri, while roles and users are given by id.
 */
@Data
public class AttachOrgAppRequest {
    private long sid;
    private String uri;
}
