/*
 * Renders a request's error context as a multi-line JSON-style text block, held in a StringBuilder
 * that toString returns. One kind of factory reads the method, path, full URI and headers from a
 * servlet request along with an exception id. The other takes only a message and a path, with no
 * headers. Values go in through String.format %s, so a null message or method is written as the
 * text null.
 */
package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.util.HttpUtils;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * for logger message
 *
 */
public class DapLog {

  private final StringBuilder builder;

  private DapLog(StringBuilder builder) {
    this.builder = builder;
  }
  private DapLog(String message, String expId, HttpServletRequest req) {
    this.builder = getLogMessage(message, expId, req);
  }

  public static DapLog of(String expId, HttpServletRequest req) {
    return new DapLog(null, expId, req);
  }

  public static DapLog of(String message, String expId, HttpServletRequest req) {
    return new DapLog(message, expId, req);
  }

  /**
   * no header
   * @param message message
   * @param path request path
   * @return log message
   */
  public static DapLog of(String message, String path) {
    // Here the method is null and is written as null, the uri and expId are empty strings, and the
    // empty header map yields "headers": {}.
    return new DapLog(
        getLogMessage(message, null, path, "", "", Collections.emptyMap())
    );
  }

  private static StringBuilder getLogMessage(String message, String expId, HttpServletRequest req) {
    HttpUtils request = HttpUtils.build(req);
    // The method and request URI come straight from the servlet request, while the full URI and
    // the header map come from the HttpUtils wrapper.
    return getLogMessage(
        message,
        req.getMethod(),
        req.getRequestURI(),
        request.getUri().toString(),
        expId,
        request.getHeaders()
    );
  }

  private static StringBuilder getLogMessage(
      String message, String method, String path, String uri, String expId,
      Map<String, String> headers
  ) {

    StringBuilder builder = new StringBuilder();

    builder.append(String.format("%n{%n"));
    builder.append(String.format("    \"message\": \"%s\",%n", message));
    builder.append(String.format("    \"method\": \"%s\",%n", method));
    builder.append(String.format("    \"path\": \"%s\",%n", path));
    builder.append(String.format("    \"uri\": \"%s\",%n", uri));
    builder.append(String.format("    \"expId\": \"%s\",%n", expId));
    if (headers.values().isEmpty()) {
      builder.append(String.format("    \"headers\": {}%n"));
    } else {
      builder.append(String.format("    \"headers\": {%n"));
      headers.forEach((key, value) -> {
        // Headers with a null value are skipped, and each kept entry ends with a comma that the
        // step below trims from the last one.
        if (value != null) {
          builder.append(String.format("        \"%s\": \"%s\",\n", key, value));
        }
      });
      // Remove last extra comma
      builder.deleteCharAt(builder.lastIndexOf(","));
      builder.append(String.format("    }%n"));
    }
    builder.append("}");

    return builder;
  }

  @Override
  public String toString() {
    return this.builder.toString();
  }

}
