package com.drarenor.dap.nest.kernel.meta.adapter;

/**
 * Older name of {@link DwI18nAdapter}.
 */
public class JaI18nAdapter extends DwI18nAdapter {
    /**
     * Adds nothing; static members are those of DwI18nAdapter.
     */
    private JaI18nAdapter() {
    }
}
