package com.drarenor.dap.middleware.iam.support.obsolete.domain;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class PermissionField {
    private List<Map<String,Object>> fields;
    private boolean hasAll;
    private String id;
    private String name;
    private long sid;
}
