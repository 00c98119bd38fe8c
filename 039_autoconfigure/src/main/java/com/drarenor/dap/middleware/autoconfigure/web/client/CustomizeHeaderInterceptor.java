package com.drarenor.dap.middleware.autoconfigure.web.client;

import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;

import java.io.IOException;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Carries the current request's locale and router key on to the services it calls, unless the
 * call sets them itself. Credentials are not carried: a call that acts for the user sets its token.
 */
public class CustomizeHeaderInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        HttpHeaders headers = request.getHeaders();
        // The current thread's locale as Locale.toString gives it, e.g. "zh_CN".
        setIfAbsent(headers, DapHttpHeaders.LOCALE.getHeader(), LocaleContextHolder.getLocale().toString());
        AppAuthContext context = AppAuthContextHolder.getContext();
        // A null or empty router key sends no header.
        setIfAbsent(headers, DapHttpHeaders.ROUTER_KEY.getHeader(), context.getRouterKey());
        return execution.execute(request, body);
    }

    /**
     * Shared with AppTokenHeaderInterceptor: a header already on the request is never overwritten,
     * and null or empty values are skipped.
     */
    static void setIfAbsent(HttpHeaders headers, String name, String value) {
        if (value != null && !value.isEmpty() && !headers.containsKey(name)) {
            headers.set(name, value);
        }
    }
}
