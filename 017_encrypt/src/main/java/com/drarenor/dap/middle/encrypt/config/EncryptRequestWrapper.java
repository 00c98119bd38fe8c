package com.drarenor.dap.middle.encrypt.config;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;

/**
 * Keeps the request body, so that it can be read before the handler and replaced by its
 * decrypted text. The body of a form or an upload stays with the request, which reads it into
 * parameters and parts.
 */
public class EncryptRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Null for a form or an upload. Every read then goes to the wrapped request.
     */
    private byte[] body;

    public EncryptRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        String contentType = request.getContentType();
        // startsWith also matches types that carry parameters, such as "multipart/form-data;
        // boundary=...".
        boolean form = contentType != null && (contentType.startsWith(MediaType.APPLICATION_FORM_URLENCODED_VALUE)
                || contentType.startsWith("multipart/"));
        // Reading a form body here would leave nothing for getParameter and getParts. Any other
        // body is read into memory in full.
        this.body = form ? null : StreamUtils.copyToByteArray(request.getInputStream());
    }

    /**
     * A form or an upload gives "", since its body is not kept.
     */
    public String getBodyString() {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The content length follows the new array. Passing null hands all reads back to the wrapped
     * request.
     */
    public void setBodyString(byte[] body) {
        this.body = body;
    }

    @Override
    public int getContentLength() {
        // This is the length of the kept bytes, so after setBodyString it matches the replacing
        // text, not the original body.
        return body == null ? super.getContentLength() : body.length;
    }

    @Override
    public long getContentLengthLong() {
        return body == null ? super.getContentLengthLong() : body.length;
    }

    @Override
    public BufferedReader getReader() throws IOException {
        // Always decoded as UTF-8, the same as getBodyString.
        return body == null ? super.getReader() : new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        if (body == null) {
            return super.getInputStream();
        }
        // Each call starts a new stream at the first byte, so the body can be read more than once.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                // The whole body is in memory, so a read never blocks.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return in.read();
            }
        };
    }
}
