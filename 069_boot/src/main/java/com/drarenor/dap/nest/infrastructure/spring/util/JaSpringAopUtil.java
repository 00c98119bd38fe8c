package com.drarenor.dap.nest.infrastructure.spring.util;

/**
 * Older name of {@link DwSpringAopUtil}.
 */
public class JaSpringAopUtil extends DwSpringAopUtil {
    /**
     * Private constructor: this name only serves to reach the inherited static helpers.
     */
    private JaSpringAopUtil() {
    }
}
