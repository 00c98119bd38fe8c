package com.drarenor.dap.middleware.iam.domain.enumeration;

/**
 * Whether an authorization push adds or removes a user's access.
 */
public enum ActionEnum {

    /**
     * getValue gives the lower-case text, which differs from name().
     */
    ADD("add"),
    DEL("del");

    private final String value;

    ActionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
