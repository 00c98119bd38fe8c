package com.drarenor.dap.middle.ram.support.web.condition;

import java.util.Collection;

/**
 * A request condition that is equal to another of its class with the same content.
 */
public abstract class AbstractCondition {

    protected abstract Collection<?> getContent();

    public boolean isEmpty() {
        return getContent().isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact class must match, so two different subclasses with equal content are never
        // equal.
        return other != null && getClass() == other.getClass()
                && getContent().equals(((AbstractCondition) other).getContent());
    }

    @Override
    public int hashCode() {
        // The hash comes from the content, as equals does. Content must not change while the
        // condition is used as a map key.
        return getContent().hashCode();
    }

    @Override
    public String toString() {
        return getContent().toString();
    }
}
