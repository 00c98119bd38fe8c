/*
 * Result holder pairing a target org with its ancestor list and an OrgAspect and OrgCatalog
 * entity; it has accessors only, no logic.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;

import java.util.ArrayList;
import java.util.List;

public class OrgAncestor {

    private OrgResultVO target;
    /**
     * Starts as an empty ArrayList, so getAncestor returns a list rather than null until
     * setAncestor replaces it, possibly with null.
     */
    private List<OrgResultVO> ancestor = new ArrayList<>();
    private OrgAspect orgAspect;
    private OrgCatalog orgCatalog;

    public OrgResultVO getTarget() {
        return target;
    }

    public void setTarget(OrgResultVO target) {
        this.target = target;
    }

    public List<OrgResultVO> getAncestor() {
        return ancestor;
    }

    public void setAncestor(List<OrgResultVO> ancestor) {
        this.ancestor = ancestor;
    }

    public OrgAspect getOrgAspect() {
        return orgAspect;
    }

    public void setOrgAspect(OrgAspect orgAspect) {
        this.orgAspect = orgAspect;
    }

    public OrgCatalog getOrgCatalog() {
        return orgCatalog;
    }

    public void setOrgCatalog(OrgCatalog orgCatalog) {
        this.orgCatalog = orgCatalog;
    }
}
