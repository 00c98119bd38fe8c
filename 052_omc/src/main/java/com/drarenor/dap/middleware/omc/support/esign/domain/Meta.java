package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * A single id and value pair, both kept as strings.
 */
public class Meta {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
