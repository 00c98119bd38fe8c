/*
 * Pairs an org type with the list of its child types; the list starts empty rather than null,
 * though setChildren can replace it with any list.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import java.util.ArrayList;
import java.util.List;

public class OrgTypeCascade {

    private OrgTypeResultVO target;
    private List<OrgTypeResultVO> children = new ArrayList<>();

    public OrgTypeResultVO getTarget() {
        return target;
    }

    public void setTarget(OrgTypeResultVO target) {
        this.target = target;
    }

    public List<OrgTypeResultVO> getChildren() {
        return children;
    }

    public void setChildren(List<OrgTypeResultVO> children) {
        this.children = children;
    }

}
