/*
 * Wraps the list of trial buttons for a goods item; the list is null until set.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import java.util.List;

public class GoodsAttributes {

    private List<TrialButton> trial;

    public List<TrialButton> getTrial() {
        return trial;
    }

    public void setTrial(List<TrialButton> trial) {
        this.trial = trial;
    }
}
