package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * Wraps a single Long, null until set.
 */
public class MultipleItem {

    private Long sellingStrategySid;

    public Long getSellingStrategySid() {
        return sellingStrategySid;
    }

    public void setSellingStrategySid(Long sellingStrategySid) {
        this.sellingStrategySid = sellingStrategySid;
    }
}
