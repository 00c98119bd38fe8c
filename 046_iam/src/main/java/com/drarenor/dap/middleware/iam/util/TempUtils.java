package com.drarenor.dap.middleware.iam.util;

import java.net.URI;

import org.springframework.util.StringUtils;

public class TempUtils {

    private TempUtils() {
    }

    /**
     * The scheme, host and port of an address, e.g. "https://a.example:8443" for "https://a.example:8443/x/y";
     * null when the address is empty or has no scheme or host.
     */
    public static String getDomain(String url) {
        if (!StringUtils.hasText(url)) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            // Relative or opaque addresses, such as a.example/x or mailto:x, have no host and give
            // null.
            if (uri.getScheme() == null || uri.getHost() == null) {
                return null;
            }
            // An explicit port is kept even when it is the scheme's default (:443 stays); an
            // absent port reads -1 and is dropped.
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        } catch (Exception e) {
            return null;
        }
    }
}
