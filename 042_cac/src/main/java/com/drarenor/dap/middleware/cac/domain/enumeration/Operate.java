/*
 * Kinds of data change: insert, update or delete.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum Operate {
    Insert, Update, Delete
}
