package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevActionVO {
    private long appSid;
    private String id;
    private String moduleId;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    /**
     * moduleSid is boxed and may be null; the other sids are primitives reading 0.
     */
    private Long moduleSid;
    private String parentId;
    private long parentSid;
    private long sid;
}
