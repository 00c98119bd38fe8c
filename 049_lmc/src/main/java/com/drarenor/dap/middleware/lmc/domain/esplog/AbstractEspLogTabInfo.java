/*
 * Abstract base holding a state code and a step number as mutable strings, set together by the
 * constructor and changed one at a time through the setters.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public abstract class AbstractEspLogTabInfo {

    private String stateCode;

    private String stepNumber;

    /**
     * This is the only constructor, so every subclass must pass both values to super; null is
     * stored as given.
     */
    public AbstractEspLogTabInfo(String stateCode, String stepNumber) {
        this.stateCode = stateCode;
        this.stepNumber = stepNumber;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }
}
