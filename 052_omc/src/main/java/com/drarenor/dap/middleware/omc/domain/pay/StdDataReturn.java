package com.drarenor.dap.middleware.omc.domain.pay;

/**
 * What OMC answers to a payment callback.
 */
public class StdDataReturn {

    private String parameter;
    /**
     * The code and message of the answer. It is set separately from parameter.
     */
    private Execution execution;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public Execution getExecution() {
        return execution;
    }

    public void setExecution(Execution execution) {
        this.execution = execution;
    }
}
