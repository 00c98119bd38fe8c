package com.drarenor.dap.middleware.iam.domain.app;

import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;

import java.util.List;

import lombok.Data;

/**
 * Lombok accessors. The sids are primitive and read 0 when unset, while apis and typeParameter may
 * be null.
 */
@Data
public class ConditionVO {
    private String actionId;
    private long actionSid;
    private List<MetadataApiVO> apis;
    private String appId;
    private long appSid;
    private String defaultValue;
    private String key;
    private String moduleId;
    private long moduleSid;
    private String name;
    private String parameter;
    private long sid;
    private String type;
    private List<Object> typeParameter;
}
