package com.drarenor.dap.nest.kernel.meta.handler;

@Deprecated
@FunctionalInterface
public interface JaLocaleHandler {

    /**
     * get the locale abbr from mdc or logback
     * @return locale string
     */
    String getLocale();

}
