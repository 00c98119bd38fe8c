package com.drarenor.dap.middle.ram.domain.vo.condition;

import com.drarenor.dap.middle.ram.domain.page.Pageable;

/**
 * Policy-route link query; a policy id set narrows the result.
 */
public class PolicyRouteCond extends Pageable {

    /**
     * Left null, the links are not narrowed by policy; paging comes from Pageable.
     */
    private String policyId;

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }
}
