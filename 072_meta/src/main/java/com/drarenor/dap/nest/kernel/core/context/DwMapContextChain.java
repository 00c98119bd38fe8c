package com.drarenor.dap.nest.kernel.core.context;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;

/**
 * Carries this thread's contexts across a process boundary as a string map: the trace (see {@link DwMDC})
 * and the entity of each service-loaded {@link DwMapContextLink}.
 */
public class DwMapContextChain {

    /**
     * Providers are read once, when the class loads.
     */
    private static final DwMapContextChain instance = new DwMapContextChain();

    private final List<Link> links = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private DwMapContextChain() {
        Map<Class<?>, DwContext<Object>> contexts = new HashMap<>();
        for (DwContext<?> context : ServiceLoader.load(DwContext.class)) {
            // Keyed by entity type, so of two contexts with one type only the last found is kept.
            contexts.put(entityType(context.getClass(), DwContext.class), (DwContext<Object>) context);
        }
        for (DwMapContextLink<?> link : ServiceLoader.load(DwMapContextLink.class)) {
            Class<?> type = entityType(link.getClass(), DwMapContextLink.class);
            // A link whose entity type has no registered context is skipped without notice.
            if (contexts.containsKey(type)) {
                links.add(new Link((DwMapContextLink<Object>) link, contexts.get(type), type));
            }
        }
    }

    public static DwMapContextChain getInstance() {
        return instance;
    }

    /**
     * Takes the contexts of the caller from the map into this thread.
     */
    public void inherit(Map<String, String> source) {
        DwMDC.inherit(source);
        for (Link link : links) {
            // A fresh entity is made by its no-arg constructor, so every linked entity type needs
            // one. It replaces what the thread held.
            Object target = BeanUtils.instantiateClass(link.type);
            link.link.inherit(source, target);
            link.context.set(target);
        }
    }

    /**
     * @return this thread's contexts as the map to send on
     */
    public Map<String, String> transmit() {
        Map<String, String> target = new HashMap<>();
        // Always sent, even when the trace id is null.
        target.put(DwMDC.KeyTraceId, DwMDC.get());
        for (Link link : links) {
            Object source = link.context.get();
            // Contexts unset on this thread add no keys.
            if (null != source) {
                link.link.transmit(source, target);
            }
        }
        return target;
    }

    public void remove() {
        DwMDC.remove();
        links.forEach(link -> link.context.remove());
    }

    private static Class<?> entityType(Class<?> type, Class<?> generic) {
        // Resolves E through the hierarchy; e.g. class A extends DwContext<Session> gives Session,
        // while a raw subclass gives null.
        return ResolvableType.forClass(type).as(generic).resolveGeneric(0);
    }

    private static class Link {
        private final DwMapContextLink<Object> link;
        private final DwContext<Object> context;
        private final Class<?> type;

        Link(DwMapContextLink<Object> link, DwContext<Object> context, Class<?> type) {
            this.link = link;
            this.context = context;
            this.type = type;
        }
    }
}
