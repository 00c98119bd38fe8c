package com.drarenor.dap.middleware.cac.support.remote;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Internet probe: whether the host at dap.middleware.cac.connectivity-uri answers HTTP at all.
 */
@Component
public class Connectivity {

    /**
     * Static so the static probe can read it. Spring's setter overwrites it when the bean is
     * created; until then the default applies.
     */
    private static String uri = "http://localhost:8090";

    @Value("${dap.middleware.cac.connectivity-uri:http://localhost:8090}")
    void setUri(String value) {
        uri = value;
    }

    public static Boolean checkInternetConnectivity() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any HTTP status counts as reachable, even an error status. Only a failed connection,
            // or no answer within 3 s, gives false.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
