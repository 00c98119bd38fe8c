package com.drarenor.dap.middleware.gmc.service.pack;

import com.drarenor.dap.middleware.gmc.domain.pack.PackDetailVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackVO;

import java.util.List;

/**
 * Pack goods, their members, and the checks that keep members of packs and bundles.
 */
public interface PackService {

    /**
     * Returns the sid of the created or updated pack goods.
     */
    long savePack(PackVO pack);

    /**
     * Replaces all members of the pack and returns how many were saved.
     */
    int savePackDetail(List<PackDetailVO> details, long packSid);

    /**
     * False when no goods has this sid.
     */
    boolean deletePack(long packSid);

    /**
     * For a resource goods still linked to goods: the message, or with throwError an exception;
     * null when it may go.
     */
    String checkDeletableResourceGoods(String categoryId, String goodsCode, boolean throwError);

    /**
     * The resource goods of a pack going to audit must be on sale.
     */
    void checkAuditResourceGoods(long packSid);

    void checkDeletableResourceGoodsStrategy(String sellingStrategyCode);

    void checkDeletablePackStrategy(long strategySid);

    void checkDeletablePackGoods(long goodsSid);
}
