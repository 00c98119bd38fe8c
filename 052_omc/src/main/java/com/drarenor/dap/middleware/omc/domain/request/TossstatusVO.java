package com.drarenor.dap.middleware.omc.domain.request;

import java.util.List;

/**
 * One tossStatus with many sids; nothing here rejects a null, empty or repeated list.
 */
public class TossstatusVO {

    private String tossStatus;
    private List<Long> sids;

    public String getTossStatus() {
        return tossStatus;
    }

    public void setTossStatus(String tossStatus) {
        this.tossStatus = tossStatus;
    }

    public List<Long> getSids() {
        return sids;
    }

    public void setSids(List<Long> sids) {
        this.sids = sids;
    }
}
