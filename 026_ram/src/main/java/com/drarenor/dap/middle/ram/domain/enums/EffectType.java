/*
 * The two effects a policy can have: deny and allow.
 */
package com.drarenor.dap.middle.ram.domain.enums;

public enum EffectType {

    /**
     * 拒绝
     */
    Deny,
    /**
     * 允许
     */
    Allow
    ;

}
