package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevCondition;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.List;

import lombok.Data;

/**
 * A condition of a developer app's action as exported and imported; parameter is the JSON text of typeParameter.
 */
@Data
public class DevelopCondition extends DevelopLanguage {
    private Long actionSid;
    private String key;
    private String type;
    private String defaultValue;
    private String parameter;
    private List<Object> typeParameter;

    /**
     * A new entity gets a fresh SnowFlake id and the one name in all four language columns.
     */
    public DevCondition generateEntity(long actionSid) {
        DevCondition condition = new DevCondition();
        condition.setSid(SnowFlake.getInstance().newId());
        condition.setKey(key);
        condition.setNameCN(getName());
        condition.setNameTW(getName());
        condition.setNameUS(getName());
        condition.setNameVN(getName());
        condition.setDevActionSid(actionSid);
        condition.setType(type);
        condition.setDefaultValue(defaultValue);
        // The entity stores the JSON text from parameter, not the typeParameter list.
        condition.setTypeParameter(parameter);
        EntityUtils.setCreateFields(condition);
        return condition;
    }

    /**
     * Updates the given language's name (CN for an unknown tag) and the other attributes.
     */
    public void updateEntity(String language, DevCondition condition, long actionSid) {
        // Tags must match exactly; "en-GB" or a null language falls to the CN name.
        if ("zh-TW".equals(language)) {
            condition.setNameTW(getName());
        } else if ("en-US".equals(language)) {
            condition.setNameUS(getName());
        } else if ("vi-VN".equals(language)) {
            condition.setNameVN(getName());
        } else {
            condition.setNameCN(getName());
        }
        // The key is left unchanged; only the name, action, type, default value and parameter
        // change.
        condition.setDevActionSid(actionSid);
        condition.setType(type);
        condition.setDefaultValue(defaultValue);
        condition.setTypeParameter(parameter);
        EntityUtils.setModifyFields(condition);
    }
}
