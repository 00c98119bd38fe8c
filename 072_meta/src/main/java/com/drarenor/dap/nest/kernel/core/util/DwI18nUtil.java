package com.drarenor.dap.nest.kernel.core.util;

import com.drarenor.dap.nest.kernel.meta.function.DwFunctionRP2;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionRP3;

import java.util.Locale;

/**
 * Where the kernel's i18n messages come from: handlers that the Spring part sets.
 */
public class DwI18nUtil {

    /**
     * Both handlers are null until the setters run.
     */
    private static DwFunctionRP2<String, Object[], String> getMessageHandler;
    private static DwFunctionRP3<String, Locale, Object[], String> getMessageByLocaleHandler;

    private DwI18nUtil() {
    }

    /**
     * Replaces any earlier handler; the last call wins, so set it once at startup.
     */
    public static void setGetMessageHandler(DwFunctionRP2<String, Object[], String> handler) {
        getMessageHandler = handler;
    }

    public static void setGetMessageByLocaleHandler(DwFunctionRP3<String, Locale, Object[], String> handler) {
        getMessageByLocaleHandler = handler;
    }
}
