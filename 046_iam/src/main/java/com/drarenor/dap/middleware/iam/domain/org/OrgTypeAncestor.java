/*
 * Pairs an org type with the list of its ancestor types; the list starts empty rather than null,
 * though setAncestor can replace it with any list.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import java.util.ArrayList;
import java.util.List;

public class OrgTypeAncestor {

    private OrgTypeResultVO target;
    private List<OrgTypeResultVO> ancestor = new ArrayList<>();

    public OrgTypeResultVO getTarget() {
        return target;
    }

    public void setTarget(OrgTypeResultVO target) {
        this.target = target;
    }

    public List<OrgTypeResultVO> getAncestor() {
        return ancestor;
    }

    public void setAncestor(List<OrgTypeResultVO> ancestor) {
        this.ancestor = ancestor;
    }

}
