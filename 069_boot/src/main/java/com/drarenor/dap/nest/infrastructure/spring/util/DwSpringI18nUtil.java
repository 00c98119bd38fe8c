package com.drarenor.dap.nest.infrastructure.spring.util;

import java.util.Locale;

/**
 * {@link DwSpringI18n} with a given locale.
 */
public class DwSpringI18nUtil extends DwSpringI18n {

    private DwSpringI18nUtil() {
    }

    public static String getMessage(String key, Locale locale, Object[] args) {
        // Same fallback as DwSpringI18n.getMessage; only the locale comes from the caller.
        return null == accessor ? key : accessor.getMessage(key, args, key, locale);
    }
}
