package com.drarenor.dap.middle.license.bean;

/**
 * A pod and the node it runs on.
 */
public class PodInfo {

    private String name;
    private String namespace;
    /**
     * Name of the node the pod runs on.
     */
    private String nodeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String toString() {
        // Lists name, namespace and node; a field not set prints as null.
        return "PodInfo{name=" + name + ", namespace=" + namespace + ", nodeName=" + nodeName + "}";
    }
}
