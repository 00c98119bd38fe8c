package com.drarenor.dap.nest.kernel.core.context;

import java.util.Map;

/**
 * Reads a context entity from the string map that crosses a process boundary (HTTP headers, RPC
 * attachments, message headers), and writes it back into one. Links are listed in META-INF/services under
 * this type; the chain pairs each with the {@link DwContext} of the same entity type.
 *
 * @param <E> the entity type
 */
public interface DwMapContextLink<E> {

    void inherit(Map<String, String> source, E target);

    void transmit(E source, Map<String, String> target);

    /**
     * Null values are skipped, so a missing field adds no key to the target map. An empty string
     * is still written.
     */
    default void transmit(Map<String, String> target, String key, String value) {
        if (null != value) {
            target.put(key, value);
        }
    }
}
