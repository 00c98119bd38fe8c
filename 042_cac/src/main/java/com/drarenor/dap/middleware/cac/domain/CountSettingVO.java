/*
 * Serializable value object describing a counting setting, built either empty, from a
 * CloudPurchaseDTO, or from a goods code plus a PurchaseCount. Each filled constructor uses one
 * code as countingId and as the single AffectedVO in affected. It also copies one user count into
 * both usedCount and a new ArgumentVO, so the two agree right after construction; later setters
 * can change them separately.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountSettingVO implements Serializable {
    private String countingId;
    private String type;
    private int usedCount;
    private List<AffectedVO> affected;
    private ArgumentVO argument;

    /**
     * Starts with an empty, mutable affected list so callers can add to it without a null check.
     * countingId and type stay null, argument stays null and usedCount is 0.
     */
    public CountSettingVO () {
        List<AffectedVO> list = new ArrayList<>();
        this.affected = list;
    }
    public CountSettingVO (CloudPurchaseDTO purchase) {
        List<AffectedVO> list = new ArrayList<>();
        this.usedCount = purchase.getUserCount();
        this.countingId = purchase.getProductCode();
        this.type = purchase.getCountType();
        // The list always holds exactly one entry here, keyed by the same product code as
        // countingId.
        list.add(new AffectedVO(purchase.getProductCode()));
        this.affected = list;
        this.argument = new ArgumentVO(purchase.getUserCount());
    }

    /**
     * Same shape as the purchase constructor, except the id comes from the goodsCode argument and
     * both counts come from the PurchaseCount's user count bound.
     */
    public CountSettingVO(String goodsCode, PurchaseCount count) {
        this.countingId = goodsCode;
        this.type = count.getType();
        this.usedCount = count.getUserCountBound();
        List<AffectedVO> list = new ArrayList<>();
        list.add(new AffectedVO(goodsCode));
        this.affected = list;
        this.argument = new ArgumentVO(count.getUserCountBound());
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public String getCountingId() {
        return countingId;
    }

    public void setCountingId(String countingId) {
        this.countingId = countingId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AffectedVO> getAffected() {
        return affected;
    }

    public void setAffected(List<AffectedVO> affected) {
        this.affected = affected;
    }

    public ArgumentVO getArgument() {
        return argument;
    }

    public void setArgument(ArgumentVO argument) {
        this.argument = argument;
    }
}
