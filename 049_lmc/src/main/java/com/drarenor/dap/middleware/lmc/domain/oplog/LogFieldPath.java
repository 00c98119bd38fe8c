/*
 * Keeps an ordered stack of field names. push appends a name, pop drops the latest one, and
 * getPath joins the current stack with dots.
 */
package com.drarenor.dap.middleware.lmc.domain.oplog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of field names joined into a dotted path.
 */
public class LogFieldPath {

    List<String> logFieldPath = new ArrayList<>();

    public void pop() {
        // Calling pop on an empty stack throws IndexOutOfBoundsException, so each pop must follow
        // a matching push.
        logFieldPath.remove(logFieldPath.size() - 1);
    }

    public void push(String path) {
        logFieldPath.add(path);
    }


    public String getPath() {
        String fieldPath = "";
        // For example, ["a","b","c"] joins to "a.b.c", and an empty stack returns "".
        for (String path : logFieldPath) {
            fieldPath = ("".equals(fieldPath)) ? path : fieldPath.concat(".").concat(path);
        }
        return fieldPath;
    }
}
