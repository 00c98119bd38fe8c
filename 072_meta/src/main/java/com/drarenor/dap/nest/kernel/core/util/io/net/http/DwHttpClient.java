package com.drarenor.dap.nest.kernel.core.util.io.net.http;

import com.drarenor.dap.nest.kernel.core.util.io.net.http.meta.JaHttpMethodEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public class DwHttpClient {

    /**
     * Ten seconds, used for both connecting and reading.
     */
    private static final int Timeout = 10000;

    private DwHttpClient() {
    }

    /**
     * Sends the request; every answer, an error status too, comes back as the response.
     */
    @SneakyThrows(IOException.class)
    public static DwHttpResponse execute(DwHttpRequest request) {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(Timeout);
            connection.setReadTimeout(Timeout);
            connection.setRequestMethod(request.getMethod().name());
            if (null != request.getHeaders()) {
                request.getHeaders().forEach((name, value) -> {
                    if (null != value) {
                        connection.setRequestProperty(name, value);
                    }
                });
            }
            // Only POST and PUT send a body; a null body sends zero bytes.
            if (JaHttpMethodEnum.POST == request.getMethod() || JaHttpMethodEnum.PUT == request.getMethod()) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(null == request.getBody() ? new byte[0] : request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request; an error status throws no exception here.
            int status = connection.getResponseCode();
            String body = null;
            // At 400 and above the body comes from the error stream, which can be null, so body
            // can stay null.
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                if (null != in) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new DwHttpResponse(status, body, connection.getResponseMessage());
        } finally {
            // Runs after the body is read, and on failure too.
            connection.disconnect();
        }
    }
}
