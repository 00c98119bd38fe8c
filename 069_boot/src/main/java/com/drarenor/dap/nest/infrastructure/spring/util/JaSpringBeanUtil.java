package com.drarenor.dap.nest.infrastructure.spring.util;

/**
 * Older name of {@link DwSpringBeanUtil}.
 */
public class JaSpringBeanUtil extends DwSpringBeanUtil {
    /**
     * Private constructor: this name only serves to reach the inherited static helpers.
     */
    private JaSpringBeanUtil() {
    }
}
