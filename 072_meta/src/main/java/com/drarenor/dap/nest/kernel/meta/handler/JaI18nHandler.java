package com.drarenor.dap.nest.kernel.meta.handler;

@FunctionalInterface
public interface JaI18nHandler {
    /**
     * Similar to the {@link org.springframework.context.ApplicationContext#getMessage(String code, Object[] args, String defaultMessage, Locale)}
     * get the internationalized message based on <code>code, args</code>
     * @param code message code
     * @param args message format arguments
     * @return i18n message
     */
    String getMessage(String code, Object[] args);
}
