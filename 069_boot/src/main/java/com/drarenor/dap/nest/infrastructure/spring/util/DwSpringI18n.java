package com.drarenor.dap.nest.infrastructure.spring.util;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Messages of the Spring MessageSource in the locale of the current request; the key itself while there is
 * no MessageSource or no message.
 */
public class DwSpringI18n {

    /**
     * Null until setAccessor is called; protected so DwSpringI18nUtil uses the same one.
     */
    protected static MessageSourceAccessor accessor;

    protected DwSpringI18n() {
    }

    public static void setAccessor(MessageSourceAccessor accessor) {
        DwSpringI18n.accessor = accessor;
    }

    public static String getMessage(String key, Object[] args) {
        // Passing the key as default message makes a missing key come back as itself instead of
        // throwing.
        return null == accessor ? key : accessor.getMessage(key, args, key, LocaleContextHolder.getLocale());
    }

    public static String getLanguage() {
        // Outside a request LocaleContextHolder falls back to the default locale.
        return LocaleContextHolder.getLocale().toLanguageTag();
    }
}
