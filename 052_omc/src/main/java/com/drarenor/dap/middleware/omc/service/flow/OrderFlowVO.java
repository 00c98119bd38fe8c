package com.drarenor.dap.middleware.omc.service.flow;

/**
 * What an order flow answers: its data (StdData, or "True"/"False" for cart checks) and an error.
 */
public class OrderFlowVO {

    /**
     * Typed as Object, so readers check the type: checkBaseOrder leaves a Boolean and
     * checkCartOrder a StdData.
     */
    private Object data;
    private String errMsg;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
