package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The effect a user has on an action, with the action's condition values.
 */
@Data
@NoArgsConstructor
public class PermissionPolicy implements Serializable {
    private Long sid;
    private String id;
    private String name;
    private String moduleId;
    private String target;
    private String effect;
    private String tenantSid;
    private int denyReason;
    private Map<String, String> condition;
    private Map<String, Map<String, String>> conditions;

    /**
     * target takes the action's URI, and the effect is stored by its enum name. conditions and
     * tenantSid stay null, and denyReason stays 0, until they are set separately.
     */
    public PermissionPolicy(ActionNode action, Map<String, String> condition, MenuEffect effect) {
        this.sid = action.getSid();
        this.id = action.getId();
        this.name = action.getName();
        this.moduleId = action.getModuleId();
        this.target = action.getUri();
        this.condition = condition;
        this.effect = effect.name();
    }
}
