package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevConditionQueryResultVO {
    private String actionId;
    private String actionName;
    private String appId;
    private String appName;
    private String key;
    private String moduleId;
    private String moduleName;
    private String nameCN;
    /**
     * Unlike the other query results, sid here is a String.
     */
    private String sid;
}
