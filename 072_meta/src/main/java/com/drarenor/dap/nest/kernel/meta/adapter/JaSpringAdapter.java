package com.drarenor.dap.nest.kernel.meta.adapter;

@Deprecated
public class JaSpringAdapter {
    /**private constructor can prevent class instance
     * JaSpringAdapter can't be instance
     */
    private JaSpringAdapter(){}
}
