package com.drarenor.dap.middleware.iam.domain.permission.v2;

import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;

import java.util.List;

import lombok.Data;

/**
 * The action and module nodes returned together with their CacAuthData.
 */
@Data
public class CacAuthResult {
    private List<ActionNode> actions;
    private CacAuthData cacAuthData;
    private List<ModuleNode> modules;
}
