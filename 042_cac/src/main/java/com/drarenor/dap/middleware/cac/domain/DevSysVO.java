package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import org.springframework.util.StringUtils;

import java.util.Map;

/**
 * An app as IAM describes it; language() picks the name of the current locale.
 */
@Data
public class DevSysVO {
    private String id;
    private String name;
    private Map<String, String> nameLanguage;

    /**
     * The key is the current locale's language tag, such as "en-US"; a missing, empty or blank
     * entry leaves name as it was.
     */
    public void language() {
        if (nameLanguage != null) {
            String localized = nameLanguage.get(org.springframework.context.i18n.LocaleContextHolder.getLocale().toLanguageTag());
            if (StringUtils.hasText(localized)) {
                this.name = localized;
            }
        }
    }
}
