package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.constant.DapHttpHeaders;

import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;

/**
 * Localized messages from the application's message source, in the locale of the current request.
 */
public final class I18nUtils {

    private I18nUtils() {
    }

    public static String getMessage(String code) {
        // The cast makes null the argument array itself, not a single null argument.
        return getMessage(code, (Object[]) null);
    }

    public static String getMessage(String code, Object... args) {
        return getMessage(code, args, null, LocaleContextHolder.getLocale());
    }

    public static String getMessage(String code, Locale locale) {
        return getMessage(code, null, null, locale);
    }

    /**
     * The message of {@code code}; without a message source or a message for the code, the default
     * message, else the code (followed by the arguments).
     */
    public static String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
        MessageSource source = SpringBeansUtils.getContext();
        if (source != null) {
            // Passing a null default makes an unknown code return null instead of throwing
            // NoSuchMessageException.
            String message = source.getMessage(code, args, null, locale);
            if (message != null) {
                return message;
            }
        }
        if (defaultMessage != null) {
            return MessageFormat.format(defaultMessage, args);
        }
        // With no message at all, code "a.b" and args 1, 2 give "a.b 1,2".
        return args == null || args.length == 0 ? code : code + " " + StringUtils.arrayToCommaDelimitedString(args);
    }

    /**
     * The request's locale: the {@code Locale} header (zh_CN or zh-CN), else Accept-Language.
     */
    public static Locale getLocale(HttpServletRequest request) {
        String locale = request.getHeader(DapHttpHeaders.LOCALE.getHeader());
        if (StringUtils.hasText(locale)) {
            // Trimmed first, so " zh_CN " parses; a blank header falls back to the request's own
            // locale.
            return StringUtils.parseLocale(locale.trim());
        }
        return request.getLocale();
    }
}
