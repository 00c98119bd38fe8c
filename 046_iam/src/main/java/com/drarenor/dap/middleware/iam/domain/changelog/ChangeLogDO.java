package com.drarenor.dap.middleware.iam.domain.changelog;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One change-log entry: the editing user, time and place, the affected table and key, and the list
 * of changes.
 */
@Data
public class ChangeLogDO {
    private String actId;
    private String actionId;
    private String appId;
    private List<Map<String,Object>> changeInfoList;
    private String editPlace;
    private LocalDateTime editTime;
    private String editUserId;
    private String editUserName;
    private String moduleId;
    private String operationObject;
    private String operationType;
    private String primaryKey;
    private String primaryName;
    private String remark;
    private String source;
    private String tableName;
    private String tenantId;
    private String tenantName;
}
