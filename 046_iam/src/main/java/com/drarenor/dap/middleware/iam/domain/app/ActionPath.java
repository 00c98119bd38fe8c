/*
 * Plain holder pairing an action's URI string with its URN string; both stay null until their
 * setters run, and nothing checks their contents.
 */
package com.drarenor.dap.middleware.iam.domain.app;

public class ActionPath {
    private String actionUri;

    private String actionUrn;

    public String getActionUri() {
        return actionUri;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public String getActionUrn() {
        return actionUrn;
    }

    public void setActionUrn(String actionUrn) {
        this.actionUrn = actionUrn;
    }
}
