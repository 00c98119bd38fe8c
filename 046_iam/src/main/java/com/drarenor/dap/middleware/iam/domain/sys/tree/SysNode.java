package com.drarenor.dap.middleware.iam.domain.sys.tree;

import java.util.List;

import lombok.Data;

@Data
public class SysNode extends BaseNode {
    /**
     * Modules and actions of the sys, kept as two flat lists.
     */
    private List<ModuleNode> modules;
    private List<ActionNode> actions;
}
