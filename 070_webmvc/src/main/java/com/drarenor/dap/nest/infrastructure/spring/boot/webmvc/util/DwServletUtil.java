package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util;

import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class DwServletUtil {

    private DwServletUtil() {
    }

    /**
     * @return the request headers (first value of each), names matched without regard to case
     */
    public static Map<String, String> getAllHeaders(HttpServletRequest request) {
        Map<String, String> headers = new LinkedCaseInsensitiveMap<>();
        // getHeader gives only the first value of a repeated header. Names differing only in case
        // share one entry.
        for (String name : Collections.list(request.getHeaderNames())) {
            headers.put(name, request.getHeader(name));
        }
        return headers;
    }

    /**
     * Writes the value as the JSON body of the response.
     */
    public static void printResponse(HttpServletRequest request, HttpServletResponse response, Object value) {
        try {
            // Content type and encoding must be set before getWriter. The writer keeps the
            // encoding it was created with.
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(DwJson.toString(value));
        } catch (IOException e) {
            // IO failures leave as UncheckedIOException so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
