/*
 * Request for copying permissions from one source to several targets, with a list of type strings;
 * both lists start empty and the source starts null.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * 复制权限的vo
 *
 */
public class CopyPermissionVO {
    private List<String> type = new ArrayList<String>();
    private CopyPermissionDataVO source;
    private List<CopyPermissionDataVO> targets = new ArrayList<CopyPermissionDataVO>();

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public CopyPermissionDataVO getSource() {
        return source;
    }

    public void setSource(CopyPermissionDataVO source) {
        this.source = source;
    }

    public List<CopyPermissionDataVO> getTargets() {
        return targets;
    }

    public void setTargets(List<CopyPermissionDataVO> targets) {
        this.targets = targets;
    }
}
