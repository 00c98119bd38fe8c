/*
 * Result holder for a target org and a list of orgs held under the name cascade.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import java.util.ArrayList;
import java.util.List;

public class OrgCascadeResultVO {

    private OrgResultVO target;

    /**
     * Initialized empty so getCascade returns a list until setCascade replaces it.
     */
    private List<OrgResultVO> cascade = new ArrayList<>();

    public OrgResultVO getTarget() {
        return target;
    }

    public void setTarget(OrgResultVO target) {
        this.target = target;
    }

    public List<OrgResultVO> getCascade() {
        return cascade;
    }

    public void setCascade(List<OrgResultVO> cascade) {
        this.cascade = cascade;
    }
}
