package com.drarenor.dap.middleware.lmc.entity.logsetting;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Per app/module/act/operation type: the fields compared for change logs (fieldName, displayName)
 * and the list element keys (path, keyName, showField).
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Document(collection = "actionsetting")
public class ActionSetting extends BaseEntity {

    private String appId;
    private String moduleId;
    private String actId;
    private String operationType;
    /**
     * Entries keyed fieldName and displayName, as the class comment lists.
     */
    private List<Map<String, String>> logFieldList;
    private List<Map<String, String>> primaryKeyList;

    /**
     * Sets only the four key fields. Both lists and every BaseEntity field stay null.
     */
    public ActionSetting(String appId, String moduleId, String actId, String operationType) {
        this.appId = appId;
        this.moduleId = moduleId;
        this.actId = actId;
        this.operationType = operationType;
    }
}
