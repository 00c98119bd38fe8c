/*
 * Holds two bound values, countbound and tokenbound, as plain strings. Nothing parses or checks
 * them, and both stay null until set.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

public class Argument {

    private String countbound;

    private String tokenbound;

    public void setCountbound(String countbound) {
        this.countbound = countbound;
    }

    public String getCountbound() {
        return countbound;
    }

    public void setTokenbound(String tokenbound) {
        this.tokenbound = tokenbound;
    }

    public String getTokenbound() {
        return tokenbound;
    }
}
