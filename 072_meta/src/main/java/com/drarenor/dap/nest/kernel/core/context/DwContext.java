package com.drarenor.dap.nest.kernel.core.context;

/**
 * A per-thread context holding one entity. Contexts that a {@link DwMapContextLink} carries across
 * processes are listed in META-INF/services under this type.
 *
 * @param <E> the entity type
 */
public abstract class DwContext<E> {

    /**
     * Setting null must clear this thread's entity, because remove relies on it.
     */
    public abstract E set(E context);

    public abstract E get();

    /**
     * Clears this thread's entity.
     */
    public void remove() {
        set(null);
    }
}
