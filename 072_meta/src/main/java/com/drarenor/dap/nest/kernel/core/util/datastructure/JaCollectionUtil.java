package com.drarenor.dap.nest.kernel.core.util.datastructure;

/**
 * Older name of {@link DwCollectionUtil}.
 */
public class JaCollectionUtil extends DwCollectionUtil {
    /**
     * Adds nothing; static calls resolve to DwCollectionUtil.
     */
    private JaCollectionUtil() {
    }
}
