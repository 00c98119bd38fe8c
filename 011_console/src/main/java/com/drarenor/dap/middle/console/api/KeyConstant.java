/*
 * Holds a single public string constant named CONSOLE.
 */
package com.drarenor.dap.middle.console.api;

public class KeyConstant {
    public final static String CONSOLE = "KEY_PLACEHOLDER_";
}
