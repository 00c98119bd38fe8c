package com.drarenor.dap.middleware.lmc.domain.oplog;

import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A change to log: who changed which record, and the record before and after, compared field by
 * field by the listed log fields and list keys.
 */
@Data
public class ModifiedInfo {

    private String appId;
    private String source;
    private String moduleId;
    private String actId;
    private String operationType;
    private String primaryKey;
    private String primaryName;
    private String tenantId;
    private String tenantName;
    private String editUserId;
    private String editUserName;
    private String editTime;
    private String editPlace;
    private String actionId;
    private String operationObject;
    private Map<String, Object> originJson;
    private Map<String, Object> modifyJson;
    private List<Map<String, String>> logFieldList;
    private List<Map<String, String>> primaryKeyList;

    /**
     * Copies only the header fields. appName, content and changeInfoList stay null on the new
     * OpLog. originJson, modifyJson and both lists are not carried over, so the caller must fill
     * the change content from its own comparison.
     */
    public OpLog generateOplog() {
        OpLog opLog = new OpLog();
        opLog.setAppId(appId);
        opLog.setSource(source);
        opLog.setModuleId(moduleId);
        opLog.setActId(actId);
        opLog.setOperationType(operationType);
        opLog.setPrimaryKey(primaryKey);
        opLog.setPrimaryName(primaryName);
        opLog.setTenantId(tenantId);
        opLog.setTenantName(tenantName);
        opLog.setEditUserId(editUserId);
        opLog.setEditUserName(editUserName);
        opLog.setEditTime(editTime);
        opLog.setEditPlace(editPlace);
        opLog.setActionId(actionId);
        opLog.setOperationObject(operationObject);
        return opLog;
    }
}
