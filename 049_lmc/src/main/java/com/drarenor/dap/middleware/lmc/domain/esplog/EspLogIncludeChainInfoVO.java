/*
 * Wraps a list of EspLogChainInfoVO entries as one response object. The setter and getter pass the
 * list by reference.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.util.List;

public class EspLogIncludeChainInfoVO {

    private List<EspLogChainInfoVO> logChainInfoList;

    public List<EspLogChainInfoVO> getLogChainInfoList() {
        return logChainInfoList;
    }

    public void setLogChainInfoList(List<EspLogChainInfoVO> logChainInfoList) {
        this.logChainInfoList = logChainInfoList;
    }

}
