package com.drarenor.dap.middleware.omc.domain.gmc;

import java.util.List;

/**
 * A node of a cascade tree. Nothing here sets children, so code that walks the tree must treat
 * null children as having none.
 */
public class SysCascadeVO {

    private String id;
    private String name;
    private List<SysCascadeVO> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SysCascadeVO> getChildren() {
        return children;
    }

    public void setChildren(List<SysCascadeVO> children) {
        this.children = children;
    }
}
