package com.drarenor.dap.middleware.dwpay.common.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the SDK's localized texts from a resource bundle of the default locale.
 */
public class ResourceManager {

    private final ResourceBundle bundle;

    ResourceManager(String baseName) {
        // The locale is fixed when the manager is built, so a later change of the default locale
        // does not affect it. A missing bundle throws MissingResourceException.
        bundle = ResourceBundle.getBundle(baseName, Locale.getDefault());
    }

    public static ResourceManager getInstance(String baseName) {
        return new ResourceManager(baseName);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getFormattedString(String key, Object... args) {
        // Args fill {0}, {1} and so on in order. A missing key throws MissingResourceException.
        return MessageFormat.format(getString(key), args);
    }
}
