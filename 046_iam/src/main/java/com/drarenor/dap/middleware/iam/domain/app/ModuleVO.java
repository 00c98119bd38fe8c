package com.drarenor.dap.middleware.iam.domain.app;

import lombok.Data;

/**
 * A module of an app, linked by both appId and appSid.
 */
@Data
public class ModuleVO {
    private String appId;
    private long appSid;
    private String id;
    private String name;
    private String remarks;
    private long sid;
}
