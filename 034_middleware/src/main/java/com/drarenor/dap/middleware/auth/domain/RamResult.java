/*
 * Holds the two result strings that a request's access decision can take.
 */
package com.drarenor.dap.middleware.auth.domain;

public class RamResult {

    public static final String ALLOW = "ALLOW";

    public static final String IMPLICIT_DENY = "IMPLICIT_DENY";
}
