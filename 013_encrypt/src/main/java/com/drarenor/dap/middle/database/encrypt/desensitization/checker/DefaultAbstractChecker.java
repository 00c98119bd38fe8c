/*
 * Default checker that inherits AbstractChecker's always-true check and stores one constructor
 * value.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.checker;

public class DefaultAbstractChecker<T, E> extends AbstractChecker {

    private final E e;

    public DefaultAbstractChecker(E e) {
        this.e = e;
    }

}
