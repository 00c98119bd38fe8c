package com.drarenor.dap.middle.ram.domain.remote;

import java.util.Map;

/**
 * One allowed action of a user: its module, target and conditions (key to value to effect).
 */
public class FunctionItem {

    private String moduleId;
    private String target;
    /**
     * Condition key to value to effect; only the effect "allow" counts in Function.uris. The map
     * may be null.
     */
    private Map<String, Map<String, String>> conditions;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Map<String, Map<String, String>> getConditions() {
        return conditions;
    }

    public void setConditions(Map<String, Map<String, String>> conditions) {
        this.conditions = conditions;
    }
}
