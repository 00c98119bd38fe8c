package com.drarenor.dap.middleware.iam.domain.app;

import lombok.Data;

/**
 * Carries only the module name of an action.
 */
@Data
public class ActionInfoVO {
    private String moduleName;
}
