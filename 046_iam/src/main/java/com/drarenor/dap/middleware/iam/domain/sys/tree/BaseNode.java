package com.drarenor.dap.middleware.iam.domain.sys.tree;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node of the app tree (sys, module, action, condition).
 */
@Data
@NoArgsConstructor
public class BaseNode {
    private Long sid;
    private String id;
    private String name;
}
