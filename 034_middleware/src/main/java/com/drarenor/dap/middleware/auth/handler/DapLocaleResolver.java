/*
 * Resolves each request's locale for Spring MVC by delegating to I18nUtils.getLocale, so the
 * lookup rules live in that utility.
 */
package com.drarenor.dap.middleware.auth.handler;

import com.drarenor.dap.middleware.util.I18nUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.LocaleResolver;

public class DapLocaleResolver implements LocaleResolver {

    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        return I18nUtils.getLocale(request);
    }

    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response,
            Locale locale) {
        // 是否需设置accept-language
    }
}
