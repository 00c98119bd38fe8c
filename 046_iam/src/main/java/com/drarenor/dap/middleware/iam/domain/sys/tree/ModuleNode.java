package com.drarenor.dap.middleware.iam.domain.sys.tree;

import lombok.Data;

/**
 * A module of the app tree; it holds only the BaseNode fields.
 */
@Data
public class ModuleNode extends BaseNode {

}
