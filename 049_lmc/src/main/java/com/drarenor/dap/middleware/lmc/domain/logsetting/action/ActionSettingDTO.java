package com.drarenor.dap.middleware.lmc.domain.logsetting.action;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Action setting as it is posted and the search parameters of the action setting list.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ActionSettingDTO extends AbstractConverter<ActionSetting> {

    private String id;
    private String appId;
    private String moduleId;
    private String actId;
    private String operationType;
    /**
     * Entries have the same shape as ActionSetting.logFieldList. The keys are copied as posted and
     * not checked here.
     */
    private List<Map<String, String>> logFieldList;
    private List<Map<String, String>> primaryKeyList;

    /**
     * Parses the raw JSON request parameters into this DTO. What empty or malformed input yields
     * is left to JsonUtils.readParams.
     */
    public static ActionSettingDTO getSelf(String params) {
        return JsonUtils.readParams(params, ActionSettingDTO.class);
    }
}
