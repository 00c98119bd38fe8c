package com.drarenor.dap.nest.infrastructure.spring.util;

/**
 * Tells the Spring Cloud bootstrap context (made by BootstrapApplicationListener) from the application
 * itself.
 */
public class DwSpringCloudFix {

    private static final String BootstrapListener = "org.springframework.cloud.bootstrap.BootstrapApplicationListener";

    private DwSpringCloudFix() {
    }

    public static boolean isCloudContainer() {
        // True only while running inside BootstrapApplicationListener. Matching by class name
        // needs no Spring Cloud class at compile time.
        return StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> BootstrapListener.equals(frame.getClassName())));
    }
}
