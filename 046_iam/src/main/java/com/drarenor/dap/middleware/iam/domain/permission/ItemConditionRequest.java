package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.Map;

import lombok.Data;

@Data
public class ItemConditionRequest {
    /**
     * Free-form filters keyed by name; pageNum and pageSize read 0 unless set.
     */
    private Map<String, Object> filters;
    private int pageNum;
    private int pageSize;
}
