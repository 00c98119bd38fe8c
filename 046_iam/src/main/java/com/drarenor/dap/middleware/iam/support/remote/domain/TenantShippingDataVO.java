/*
 * Pairs an authorisation count with a list of TenantMiswsDTO entries. Both start null, and nothing
 * here keeps count equal to the list size.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMiswsDTO;

import java.util.List;

public class TenantShippingDataVO {

    private Integer count;
    private List<TenantMiswsDTO> authorisation;
    /**
     * 授权数量
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<TenantMiswsDTO> getAuthorisation() {
        return authorisation;
    }

    public void setAuthorisation(List<TenantMiswsDTO> authorisation) {
        this.authorisation = authorisation;
    }
}
