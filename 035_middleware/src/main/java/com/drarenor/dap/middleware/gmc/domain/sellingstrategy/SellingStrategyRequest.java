/*
 * Pairs a strategy sid with a list of order period values and checks neither.
 */
package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import java.util.List;

public class SellingStrategyRequest {

    private Long sid;
    /**
     * The list is stored and returned by reference, so it may be null or contain duplicates.
     */
    private List<Integer> optionalOrderPeriods;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public List<Integer> getOptionalOrderPeriods() {
        return optionalOrderPeriods;
    }

    public void setOptionalOrderPeriods(List<Integer> optionalOrderPeriods) {
        this.optionalOrderPeriods = optionalOrderPeriods;
    }
}
