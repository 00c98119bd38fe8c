/*
 * Base checker whose check accepts every target by returning true.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.checker;

public class AbstractChecker<T, E> implements Checker<T, E> {
    @Override
    public boolean check(T target) {
        return true;
    }
}
