/*
 * Declares the catalog upgrade steps. Six of them take a JdbcUtils handle to the source database
 * and may throw checked exceptions. The two multiple-item steps take no handle.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade;

import com.drarenor.dap.middleware.util.JdbcUtils;

public interface UpgradeDatabase {
    void upgradeAreaTaxRate(JdbcUtils jdbcUtils) throws Exception;
    void upgradeCategory(JdbcUtils jdbcUtils) throws Exception;
    void upgradeGoods(JdbcUtils jdbcUtils) throws Exception;
    void upgradePaymentType(JdbcUtils jdbcUtils) throws Exception;
    void upgradeProduct(JdbcUtils jdbcUtils) throws Exception;
    void upgradeSellingStrategy(JdbcUtils jdbcUtils) throws Exception;
    void upgradeMultipleItem();
    void upgradeMultipleItemTaxRate();
}
