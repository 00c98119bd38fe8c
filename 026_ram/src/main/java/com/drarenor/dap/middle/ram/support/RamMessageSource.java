package com.drarenor.dap.middle.ram.support;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Loads messages from the bundle under com/drarenor/dap/middle/ram, read as UTF-8 so non-ASCII text
 * is kept.
 */
public class RamMessageSource extends ResourceBundleMessageSource {

    public RamMessageSource() {
        setBasename("com.drarenor.dap.middle.ram.messages");
        setDefaultEncoding("UTF-8");
    }

    /**
     * Each call builds a new source and accessor; callers should hold on to the result rather than
     * call it per message.
     */
    public static MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new RamMessageSource());
    }
}
