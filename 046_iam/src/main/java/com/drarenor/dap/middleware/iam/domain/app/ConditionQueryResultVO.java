package com.drarenor.dap.middleware.iam.domain.app;

import java.util.List;

import lombok.Data;

/**
 * actionSid and existed are boxed and may be null; sid reads 0 when unset.
 */
@Data
public class ConditionQueryResultVO {
    private Long actionSid;
    private Boolean existed;
    private String key;
    private String parameter;
    private long sid;
    private List<Object> typeParameter;
}
