/*
 * Keeps one PreOrderParameters per thread in a named ThreadLocal, so code on the same thread can
 * read it through get without passing it along. Callers should call clear when finished, because
 * the value otherwise stays bound to the thread.
 */
package com.drarenor.dap.middleware.omc.support.schedule;

import org.springframework.core.NamedThreadLocal;
import org.springframework.lang.Nullable;

/**
 * Thread-bound holder for the current PreOrderParameters.
 */
public final class PreOrderContext {

    private static final ThreadLocal<PreOrderParameters> holder = new NamedThreadLocal<>("PreOrderContext");

    PreOrderContext() {

    }

    public static void clear() {
        holder.remove();
    }

    public static PreOrderParameters get() {
        return holder.get();
    }

    /**
     * A null argument removes the thread's entry, so get returns null afterwards.
     */
    public static void set(@Nullable PreOrderParameters data) {
        if (data == null) {
            clear();
        }
        holder.set(data);
    }

}
