package com.drarenor.dap.nest.kernel.core.config.processor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class JaPropertiesProcessor {

    private JaPropertiesProcessor() {
    }

    /**
     * @return the properties file on the class path, or null when there is none
     */
    public static Properties readByResources(String classpath) {
        // Looked up through the context class loader, so the path takes no leading slash, e.g.
        // "config/app.properties".
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(classpath)) {
            if (null == in) {
                return null;
            }
            Properties properties = new Properties();
            // Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) assumes.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
