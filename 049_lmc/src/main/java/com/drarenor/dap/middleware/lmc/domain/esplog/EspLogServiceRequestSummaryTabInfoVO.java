/*
 * Pairs an EspRequestInfoVO, which is built from a request header map, with an EspServiceInfoVO
 * for the service request summary tab. EspLogTabInfoVO holds it as serviceRequestSummary. Both
 * parts are set separately and may be null.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public class EspLogServiceRequestSummaryTabInfoVO {

    private EspRequestInfoVO espRequestInfo;

    private EspServiceInfoVO espServiceInfo;


    public EspRequestInfoVO getEspRequestInfo() {
        return espRequestInfo;
    }

    public void setEspRequestInfo(EspRequestInfoVO espRequestInfo) {
        this.espRequestInfo = espRequestInfo;
    }

    public EspServiceInfoVO getEspServiceInfo() {
        return espServiceInfo;
    }

    public void setEspServiceInfo(EspServiceInfoVO espServiceInfo) {
        this.espServiceInfo = espServiceInfo;
    }
}
