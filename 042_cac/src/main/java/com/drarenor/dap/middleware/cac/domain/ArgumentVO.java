/*
 * Serializable pair of string bounds.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.io.Serializable;

/**
 * @Description : ArgumentVO
 */
public class ArgumentVO implements Serializable {
    private String countbound;
    private String tokenbound;

    public ArgumentVO() {
    }

    /**
     * Converts the count with String.valueOf, so 5 becomes "5" and a null Integer becomes the text
     * "null"; tokenbound is set to an empty string, whereas the no-arg constructor leaves both
     * fields null.
     */
    public ArgumentVO(Integer countbound) {
        this.countbound = String.valueOf(countbound);
        this.tokenbound = "";
    }

    public String getCountbound() {
        return countbound;
    }

    public void setCountbound(String countbound) {
        this.countbound = countbound;
    }

    public String getTokenbound() {
        return tokenbound;
    }

    public void setTokenbound(String tokenbound) {
        this.tokenbound = tokenbound;
    }
}
