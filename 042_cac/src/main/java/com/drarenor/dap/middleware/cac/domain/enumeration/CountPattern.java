/*
 * Counting modes: traditional counting, or no limit on counts.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum CountPattern {
    Traditional,//传统
    Unlimited;//无限制
}
