package com.drarenor.dap.middleware.iam.domain.dev;

import org.springframework.context.i18n.LocaleContextHolder;

import java.util.List;

import lombok.Data;

/**
 * A developer app with its modules, actions and conditions, as exported and imported.
 */
@Data
public class DevelopApp {
    private String appToken;
    private DevelopSys app;
    private List<DevelopModule> modules;
    private List<DevelopAction> actions;

    public void toLanguage() {
        // Uses the current locale as a language tag, such as "zh-TW".
        toLanguage(LocaleContextHolder.getLocale().toLanguageTag());
    }

    /**
     * Sets every name of the app tree to its name in the given language.
     */
    public void toLanguage(String language) {
        if (app != null) {
            app.toLanguage(language);
        }
        if (modules != null) {
            modules.forEach(m -> m.toLanguage(language));
        }
        if (actions != null) {
            actions.forEach(a -> {
                a.toLanguage(language);
                // Each action's condition list must not be null here, unlike app, modules and
                // actions, which are skipped when null.
                a.getCondition().forEach(c -> c.toLanguage(language));
            });
        }
    }
}
