/*
 * Extends AbstractEspLogTabInfo with three tab sections: service request summary, return summary
 * and response code. The state code and step number go to the base constructor, so each instance
 * is created with them. The sections are filled afterwards through setters and stay null until
 * then.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public class EspLogTabInfoVO extends AbstractEspLogTabInfo {



    private EspLogServiceRequestSummaryTabInfoVO serviceRequestSummary;

    private EspLogReturnSummaryTabInfoVO returnSummary;

    private EspLogResponseCodeTabInfoVO responseCode;

    public EspLogTabInfoVO(String stateCode, String stepNumber) {
        super(stateCode, stepNumber);
    }


    public EspLogServiceRequestSummaryTabInfoVO getServiceRequestSummary() {
        return serviceRequestSummary;
    }

    public void setServiceRequestSummary(EspLogServiceRequestSummaryTabInfoVO serviceRequestSummary) {
        this.serviceRequestSummary = serviceRequestSummary;
    }

    public EspLogReturnSummaryTabInfoVO getReturnSummary() {
        return returnSummary;
    }

    public void setReturnSummary(EspLogReturnSummaryTabInfoVO returnSummary) {
        this.returnSummary = returnSummary;
    }

    public EspLogResponseCodeTabInfoVO getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(EspLogResponseCodeTabInfoVO responseCode) {
        this.responseCode = responseCode;
    }
}
