package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevActionVO {
    private long appSid;
    private String id;
    private String moduleId;
    private Long moduleSid;
    private String parentId;
    private long parentSid;
    private long sid;
}
