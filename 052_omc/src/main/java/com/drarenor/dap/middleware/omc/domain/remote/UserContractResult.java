/*
 * Extends BaseResult with a list of contract entries; the list reference is stored and returned as
 * is, and stays null until setContractInfos is called.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.response.BaseResult;

import java.util.List;

public class UserContractResult extends BaseResult {

    private List<UserContract> contractInfos;

    public List<UserContract> getContractInfos() {
        return contractInfos;
    }

    public void setContractInfos(List<UserContract> contractInfos) {
        this.contractInfos = contractInfos;
    }
}
