package com.drarenor.dap.middleware.iam.domain.enumeration;

/**
 * @className: SysCategoryEnum
 * @description: 開發商應用分類
 **/
public enum SysCategoryEnum {
    /**
     * Lowercase constant names, so name() gives the value with no case conversion.
     */
    app,
    apiquota
}
