/*
 * The two kinds of permission node: an action or a module.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

/**
 * 权限节点类型
 *
 */
public enum MenuType {
    action, module
}
