/*
 * Deprecated product categories; the only behaviour, isApp, passes the category id straight to
 * GoodsCategoryEnum.isApp.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

/**
 * 商品分类
 *  @see GoodsCategoryEnum
 */
@Deprecated
public enum ProductType {

    app,
    service,
    course,
    platform,
    bundle,
    api;

    public static boolean isApp(String categoryId) {
        return GoodsCategoryEnum.isApp(categoryId);
    }
}
