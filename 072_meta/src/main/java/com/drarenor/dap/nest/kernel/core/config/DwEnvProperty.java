package com.drarenor.dap.nest.kernel.core.config;

import com.drarenor.dap.nest.kernel.meta.DwReturn2;

import lombok.Getter;
import lombok.Setter;

/**
 * What the process runs as: application name, environment, pod, and whether the config centre is used.
 */
public class DwEnvProperty {

    /**
     * One shared entity for the process; getEntity hands it out for changes at any time.
     */
    private static final Entity entity = new Entity();

    protected DwEnvProperty() {
    }

    public static Entity getEntity() {
        return entity;
    }

    public static String getApplicationName() {
        // An applicationName set on the entity wins over spring.application.name.
        return null != entity.getApplicationName() ? entity.getApplicationName() : DwProperty.get("spring.application.name");
    }

    /**
     * The environment name ("dev", "test", "prod" ...) that also becomes the active profile.
     */
    public static String getEnv() {
        return DwProperty.get("dw.env");
    }

    /**
     * A system property, else an OS environment variable, else the property store; usable before Spring has
     * prepared its environment.
     */
    public static String get(String key, String defaultValue) {
        // Names are used unchanged, so "dw.env" looks for an OS variable literally named dw.env.
        String value = System.getProperty(key);
        if (null == value) {
            value = System.getenv(key);
        }
        return null == value ? DwProperty.get(key, defaultValue) : value;
    }

    public static boolean useCenter() {
        // Any value but "true" (trimmed, case ignored) turns it off, "yes" included; blank or
        // unset keeps it on.
        return DwProperty.getBoolean("dw.center.enabled", true);
    }

    /**
     * Whether the config centre's values win over the local ones.
     */
    public static boolean priorityCenter() {
        return DwProperty.getBoolean("dw.center.priority", false);
    }

    /**
     * Whether the process runs in the continuous-delivery environment, where alarms go out.
     */
    public static boolean isCD() {
        return DwProperty.getBoolean("dw.env.cd", false);
    }

    @Getter
    @Setter
    public static class Entity {
        private String applicationName;
        /**
         * Read once, when the entity is built; inside Kubernetes HOSTNAME is the pod name.
         */
        private String podName = System.getenv().getOrDefault("HOSTNAME", "localhost");
        /**
         * Marks what a pod serves (parameter name, value); only set inside Kubernetes.
         */
        private DwReturn2<String, String> podFlag = null == System.getenv("KUBERNETES_SERVICE_HOST") ? null
                : new DwReturn2<>("pod", podName);
    }
}
