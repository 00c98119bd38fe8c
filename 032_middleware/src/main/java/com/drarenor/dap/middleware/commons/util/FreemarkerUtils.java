package com.drarenor.dap.middleware.commons.util;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * FreeMarker templates from the class path folder {@code templates}.
 */
public final class FreemarkerUtils {

    private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_31);

    static {
        CONFIGURATION.setClassForTemplateLoading(FreemarkerUtils.class, "/templates");
        CONFIGURATION.setDefaultEncoding(StandardCharsets.UTF_8.name());
    }

    private FreemarkerUtils() {
    }

    /**
     * Renders a template; a missing or failing template throws an unchecked exception.
     */
    public static String processFile(String templateName, Object model) {
        StringWriter out = new StringWriter();
        try {
            CONFIGURATION.getTemplate(templateName).process(model, out);
        } catch (IOException | TemplateException e) {
            throw new IllegalStateException("Template " + templateName + " failed", e);
        }
        return out.toString();
    }
}
