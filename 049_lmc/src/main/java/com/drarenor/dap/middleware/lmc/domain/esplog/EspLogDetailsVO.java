/*
 * Groups what a log detail view returns: the state codes found, a list of tab entries, a visual
 * inspection summary and a URL. The tab list is typed by the abstract base AbstractEspLogTabInfo,
 * so subclasses such as EspLogTabInfoVO can be mixed in it.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.util.List;

public class EspLogDetailsVO implements Serializable {

    private List<String> stateCodeList;

    /**
     * Readers must check or cast the concrete type to reach fields that only a subclass has.
     */
    private List<AbstractEspLogTabInfo> espLogTabList;

    private EspVisualInspectionInfoVO visualInspection;

    private String url;

    public List<String> getStateCodeList() {
        return stateCodeList;
    }

    public void setStateCodeList(List<String> stateCodeList) {
        this.stateCodeList = stateCodeList;
    }


    public List<AbstractEspLogTabInfo> getEspLogTabList() {
        return espLogTabList;
    }

    public void setEspLogTabList(List<AbstractEspLogTabInfo> espLogTabList) {
        this.espLogTabList = espLogTabList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public EspVisualInspectionInfoVO getVisualInspection() {
        return visualInspection;
    }

    public void setVisualInspection(EspVisualInspectionInfoVO visualInspection) {
        this.visualInspection = visualInspection;
    }
}
