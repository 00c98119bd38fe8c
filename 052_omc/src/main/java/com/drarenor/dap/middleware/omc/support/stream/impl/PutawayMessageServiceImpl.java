/*
 * Runs a task with Spring's LocaleContextHolder switched to the locale given by a language code.
 * The previous locale is restored afterwards. An empty or null code leaves the current locale
 * unchanged.
 */
package com.drarenor.dap.middleware.omc.support.stream.impl;

import com.drarenor.dap.middleware.omc.support.stream.PutawayMessageService;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PutawayMessageServiceImpl implements PutawayMessageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PutawayMessageServiceImpl.class);

    @Override
    public void invokeWithLocale(String language, Runnable runnable) {
        Locale originalLocale = LocaleContextHolder.getLocale();
        try {
            if (StringUtils.hasLength(language)) {
                // Hyphens are turned into underscores, so "zh-CN" becomes Locale("zh", "CN") and
                // "en" becomes Locale("en"). Any part after the second is ignored.
                String[] split = language.replace("-", "_").split("_");
                LocaleContextHolder.setLocale(split.length > 1 ? new Locale(split[0], split[1]) : new Locale(split[0]));
            }
            runnable.run();
        } finally {
            // The original locale is restored even when the task throws, so later code on this
            // thread does not inherit the switched locale.
            LocaleContextHolder.setLocale(originalLocale);
        }
    }
}
