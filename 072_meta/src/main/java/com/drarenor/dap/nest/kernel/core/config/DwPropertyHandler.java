package com.drarenor.dap.nest.kernel.core.config;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * One step of the property bootstrap. The steps of a stage (env, pre, center, post) are listed in
 * META-INF/services under the stage's interface and run lowest order first.
 */
public interface DwPropertyHandler extends DwOrder {

    /**
     * Runs once per bootstrap of its stage. It writes through addAndCover(key, value), so a step
     * of higher order overrides earlier ones.
     */
    void addAndCover();

    /**
     * Writes the value over the one in the property store.
     */
    default void addAndCover(String key, Object value) {
        DwProperty.put(key, value);
    }

    class Processor {

        private Processor() {
        }

        public static <T extends DwPropertyHandler> void loadJaPropertyHandler(Class<T> stage) {
            List<T> handlers = new ArrayList<>();
            ServiceLoader.load(stage).forEach(handlers::add);
            // Stable sort: equal orders keep ServiceLoader order. An exception from one step stops
            // the rest of the stage.
            handlers.sort(Comparator.comparingInt(DwOrder::order));
            handlers.forEach(DwPropertyHandler::addAndCover);
        }
    }
}
