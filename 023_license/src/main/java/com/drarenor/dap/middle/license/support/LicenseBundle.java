package com.drarenor.dap.middle.license.support;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class LicenseBundle extends ResourceBundleMessageSource {

    public LicenseBundle() {
        // Messages are looked up under this base name on the classpath and read as UTF-8.
        setBasename("com.drarenor.dap.middle.license.messages");
        setDefaultEncoding("UTF-8");
    }

    /**
     * Build the {@link MessageSourceAccessor} based on the resource.
     * @return accessor for the license messages bundle
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call builds a new message source, so every filter instance holds its own accessor.
        return new MessageSourceAccessor(new LicenseBundle());
    }
}
