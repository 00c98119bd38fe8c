/*
 * Copies one legacy config-center URL from the environment properties into JVM system properties,
 * as an environment name plus a matching meta address. Only code reading those system properties
 * afterwards sees the values.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.util;

import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.loadbalancer.apollo.constant.DWApolloConstant;

import org.apache.commons.lang3.StringUtils;

public class DWApolloUtil {

    public static void initCompatibleApolloMeta(){
        String configCenterUrl = DwEnvProperty.get(DWApolloConstant.LEGACY_URL_KEY, "");

        // A missing key (defaulting to "") or a whitespace-only value leaves all system properties
        // unchanged.
        if (StringUtils.isBlank(configCenterUrl)) {
            return;
        }

        // URLs mentioning test or dev are treated as the dev environment, everything else as production
        if (configCenterUrl.contains("test") || configCenterUrl.contains("dev")) {
            // The match is case-sensitive on substrings, so a URL containing "TEST" falls to
            // production.
            System.setProperty("env", "dev");
            System.setProperty("dev_meta", configCenterUrl);
        } else {
            System.setProperty("env", "pro");
            System.setProperty("pro_meta", configCenterUrl);
        }


    }
}
