package com.drarenor.dap.nest.infrastructure.spring.boot.core.config;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.MapPropertySource;

/**
 * Moves properties between the Spring environment and the nest property store.
 */
public class DwSpringPropertyProcessor {

    private DwSpringPropertyProcessor() {
    }

    /**
     * Copies every property of the environment (as the environment resolves it) into the property store.
     */
    public static void loadLocalConfig(ConfigurableEnvironment environment) {
        environment.getPropertySources().forEach(source -> {
            if (source instanceof EnumerablePropertySource) {
                for (String name : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                    // The value comes from the environment as a whole, i.e. the highest-priority
                    // source with placeholders resolved, not from this source. A name found in
                    // several sources is written once per source, with the same value each time.
                    DwProperty.put(name, value(environment, name));
                }
            }
        });
    }

    /**
     * Puts the property store in front of the environment's sources, so the values the handlers wrote
     * reach Spring; later changes to the store reach it too.
     */
    public static void setEnvironment(ConfigurableEnvironment environment, String sourceName) {
        // Removing first keeps only one source under this name across repeated calls.
        environment.getPropertySources().remove(sourceName);
        // A key stored with a null value looks unset to Spring, so lower sources still supply it.
        environment.getPropertySources().addFirst(new MapPropertySource(sourceName, DwProperty.getPropertyMap()));
    }

    public static void outputFinalConfig(ConfigurableEnvironment environment) {
        DwLog.info("nest properties: {} keys, active profiles: {}", DwProperty.getPropertyMap().size(), String.join(",", environment.getActiveProfiles()));
    }

    private static Object value(ConfigurableEnvironment environment, String name) {
        try {
            return environment.getProperty(name);
        } catch (IllegalArgumentException e) {
            // getProperty throws IllegalArgumentException on an unresolvable placeholder. The raw,
            // unresolved value of the first source that has the name is taken instead.
            return environment.getPropertySources().stream().map(source -> source.getProperty(name)).filter(v -> null != v).findFirst().orElse(null);
        }
    }
}
