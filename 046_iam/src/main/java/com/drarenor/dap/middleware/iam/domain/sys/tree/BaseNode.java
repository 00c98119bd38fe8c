package com.drarenor.dap.middleware.iam.domain.sys.tree;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node of the app tree (sys, module, action, condition).
 */
@Data
@NoArgsConstructor
public class BaseNode implements Serializable {
    /**
     * The sid is boxed, so a node can exist without one.
     */
    private Long sid;
    private String id;
    private String name;
}
