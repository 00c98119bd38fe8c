/*
 * Predicate deciding, through check, whether a given target needs desensitization.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.checker;

public interface Checker<T, E> {

    boolean check(T target);
}
