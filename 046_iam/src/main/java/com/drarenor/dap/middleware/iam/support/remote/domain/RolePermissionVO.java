package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A role an app declares with the actions (and condition values) it grants.
 */
@Data
public class RolePermissionVO {
    private String roleId;
    private String roleName;
    private List<RoleAction> actions;

    @Data
    public static class RoleAction {
        private String moduleId;
        private String actionId;
        /**
         * One map per condition value, with string keys and string values.
         */
        private List<Map<String, String>> conditionValues;
    }
}
