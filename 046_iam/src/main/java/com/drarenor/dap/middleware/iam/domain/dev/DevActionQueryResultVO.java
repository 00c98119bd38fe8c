package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

/**
 * An action found by query, with its app and module ids and names.
 */
@Data
public class DevActionQueryResultVO {
    private String appId;
    private String appName;
    private String id;
    private String moduleId;
    private String moduleName;
    private String nameCN;
    private long sid;
}
