package com.drarenor.dap.nest.kernel.meta.adapter;

import com.drarenor.dap.nest.kernel.meta.handler.JaI18nHandler;
import com.drarenor.dap.nest.kernel.meta.handler.JaLocaleHandler;

/**
 * Where the nest's i18n messages and locale come from: handlers that the Spring part sets.
 */
public class DwI18nAdapter {

    /**
     * Null until set; getMessage then falls back to the code.
     */
    private static JaI18nHandler i18nHandler;
    private static JaLocaleHandler localeHandler;

    protected DwI18nAdapter() {
    }

    /**
     * Last call wins; set at startup before messages are read.
     */
    public static void setI18nHandler(JaI18nHandler i18nHandler) {
        DwI18nAdapter.i18nHandler = i18nHandler;
    }

    public static void setLocaleHandler(JaLocaleHandler localeHandler) {
        DwI18nAdapter.localeHandler = localeHandler;
    }

    /**
     * @return the message of the code, or the code itself while no handler is set
     */
    public static String getMessage(String code) {
        return null == i18nHandler ? code : i18nHandler.getMessage(code, null);
    }
}
