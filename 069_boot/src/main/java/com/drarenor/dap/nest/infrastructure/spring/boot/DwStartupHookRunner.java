package com.drarenor.dap.nest.infrastructure.spring.boot;

import com.drarenor.dap.nest.kernel.meta.handler.DwStartupHookHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.stereotype.Component;

/**
 * Starts the startup hooks listed in META-INF/services, lowest order first, once the beans exist.
 */
@Component
public class DwStartupHookRunner implements SmartInitializingSingleton {

    /**
     * Called once every non-lazy singleton exists, so hooks may already look up beans.
     */
    @Override
    public void afterSingletonsInstantiated() {
        List<DwStartupHookHandler> hooks = new ArrayList<>();
        ServiceLoader.load(DwStartupHookHandler.class).forEach(hooks::add);
        // List.sort is stable, so hooks with equal order run in the order ServiceLoader finds
        // them.
        hooks.sort(Comparator.comparingInt(DwStartupHookHandler::order));
        hooks.forEach(DwStartupHookHandler::start);
    }
}
