package com.drarenor.dap.nest.kernel.core.context;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Consumer;

import org.springframework.core.ResolvableType;

/**
 * A chain that takes the contexts of a caller from a request object; its links are listed in
 * META-INF/services under the link type L.
 *
 * @param <T> the request type
 * @param <L> the link type
 */
public abstract class DwMapTargetContextChain<T, L extends Consumer<T>> {

    private final List<L> links = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected DwMapTargetContextChain() {
        // Resolves L from the concrete subclass's type arguments, so a subclass must bind L to a
        // real class, not leave it a type variable.
        Class<L> type = (Class<L>) ResolvableType.forClass(getClass()).as(DwMapTargetContextChain.class).resolveGeneric(1);
        // Links run in the order ServiceLoader finds them.
        ServiceLoader.load(type).forEach(links::add);
    }

    public void inherit(T target) {
        links.forEach(link -> link.accept(target));
    }
}
