/*
 * Pairs an execution status with an untyped result payload, so the caller must cast parameter to
 * the type it expects.
 */
package com.drarenor.dap.middleware.iam.domain.eai;

/**
 * EAI response 的參數
 */
public class EaiResponseParameter {

    public EaiResponseExecution getExecution() {
        return execution;
    }

    public void setExecution(EaiResponseExecution execution) {
        this.execution = execution;
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    //返回的執行狀態
    private EaiResponseExecution execution;

    private Object parameter;
}
